/*
 * Exposes the dialog_privacy layout's controls: two RadioGroups, six RadioButtons and one Button.
 * The constructor stores each view once into a public final field; the concrete subclass supplies
 * them after finding them in the inflated tree. Inflation and binding go through static overloads
 * that pass R.layout.dialog_privacy to the library. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.melvetra.gotcha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvetra.gotcha.R;

/**
 * Typed view holder for dialog_privacy.
 */
public abstract class DialogPrivacyBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonOk;

  /**
   * The radio fields are named One, Three and Two, and they sort alphabetically in that order. The
   * constructor parameters follow the same order.
   */
  @NonNull
  public final RadioButton radioChatOne;

  @NonNull
  public final RadioButton radioChatThree;

  @NonNull
  public final RadioButton radioChatTwo;

  @NonNull
  public final RadioButton radioLocationOne;

  @NonNull
  public final RadioButton radioLocationThree;

  @NonNull
  public final RadioButton radioLocationTwo;

  @NonNull
  public final RadioGroup rgChatVail;

  @NonNull
  public final RadioGroup rgLocation;

  /**
   * Arguments are positional and alphabetical. The third parameter is radioChatThree and the
   * fourth radioChatTwo, so a caller passing views in One, Two, Three order would swap those two
   * fields without any compile error, because both are RadioButtons.
   */
  protected DialogPrivacyBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonOk, RadioButton radioChatOne, RadioButton radioChatThree, RadioButton radioChatTwo, RadioButton radioLocationOne, RadioButton radioLocationThree, RadioButton radioLocationTwo, RadioGroup rgChatVail, RadioGroup rgLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonOk = buttonOk;
    this.radioChatOne = radioChatOne;
    this.radioChatThree = radioChatThree;
    this.radioChatTwo = radioChatTwo;
    this.radioLocationOne = radioLocationOne;
    this.radioLocationThree = radioLocationThree;
    this.radioLocationTwo = radioLocationTwo;
    this.rgChatVail = rgChatVail;
    this.rgLocation = rgLocation;
  }

  @NonNull
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the dialog layout to root. With false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogPrivacyBinding>inflateInternal(inflater, R.layout.dialog_privacy, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated dialog content is left detached, ready to be set as a dialog's
    // view through getRoot().
    return ViewDataBinding.<DialogPrivacyBinding>inflateInternal(inflater, R.layout.dialog_privacy, null, false, component);
  }

  /**
   * Wraps an already inflated dialog_privacy root instead of inflating another copy.
   */
  public static DialogPrivacyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPrivacyBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogPrivacyBinding)bind(component, view, R.layout.dialog_privacy);
  }
}
