/*
 * Exposes the two Buttons of the dialog_upload_info layout, buttonOk and buttonSkip, as public
 * final fields set once in the constructor. Instances come from the inflate overloads, which
 * create a new tree, or from bind, which wraps an existing root of this layout. Each path passes
 * R.layout.dialog_upload_info to the library, which creates the matching concrete subclass.
 * Overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.melvetra.gotcha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvetra.gotcha.R;

/**
 * Typed view holder for dialog_upload_info.
 */
public abstract class DialogUploadInfoBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonOk;

  @NonNull
  public final Button buttonSkip;

  /**
   * Both view parameters are Buttons, so passing them in the wrong order compiles but swaps the
   * fields. The order expected is buttonOk, then buttonSkip.
   */
  protected DialogUploadInfoBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonOk, Button buttonSkip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonOk = buttonOk;
    this.buttonSkip = buttonSkip;
  }

  @NonNull
  public static DialogUploadInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the layout to root. With false, root only sizes it and the caller
    // attaches it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUploadInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogUploadInfoBinding>inflateInternal(inflater, R.layout.dialog_upload_info, root, attachToRoot, component);
  }

  @NonNull
  public static DialogUploadInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUploadInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent leaves the dialog content detached, for use as a dialog's view through
    // getRoot().
    return ViewDataBinding.<DialogUploadInfoBinding>inflateInternal(inflater, R.layout.dialog_upload_info, null, false, component);
  }

  /**
   * Takes the root of an already inflated dialog_upload_info view instead of inflating a second
   * copy.
   */
  public static DialogUploadInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogUploadInfoBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogUploadInfoBinding)bind(component, view, R.layout.dialog_upload_info);
  }
}
