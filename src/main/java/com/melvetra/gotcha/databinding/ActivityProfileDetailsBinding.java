/*
 * Exposes the nine views of activity_profile_details as public final fields: one RelativeLayout,
 * four ImageViews, two TextViews and two Buttons. The constructor assigns each field once, from
 * views the concrete subclass has already found in the inflated tree. The static inflate and bind
 * overloads all name R.layout.activity_profile_details, so the library creates the matching
 * subclass. The overloads without a component fall back to DataBindingUtil.getDefaultComponent().
 */
package com.melvetra.gotcha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvetra.gotcha.R;

/**
 * Typed view holder for activity_profile_details: the profile card's views, with no bound
 * variables.
 */
public abstract class ActivityProfileDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextView addressTV;

  @NonNull
  public final Button btnChat;

  @NonNull
  public final Button btnViewProf;

  @NonNull
  public final ImageView ivAvailableToChat;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivProfil;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final TextView tvUsernameProf;

  /**
   * Parameters follow the fields' alphabetical order, not their order in the layout, and a
   * subclass must pass each view in the matching position. Swapping two views of the same type,
   * such as btnChat and btnViewProf, would still compile but would cross the fields.
   */
  protected ActivityProfileDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView addressTV, Button btnChat, Button btnViewProf, ImageView ivAvailableToChat, ImageView ivBack, ImageView ivProfil, ImageView ivShare, RelativeLayout topLayout, TextView tvUsernameProf) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressTV = addressTV;
    this.btnChat = btnChat;
    this.btnViewProf = btnViewProf;
    this.ivAvailableToChat = ivAvailableToChat;
    this.ivBack = ivBack;
    this.ivProfil = ivProfil;
    this.ivShare = ivShare;
    this.topLayout = topLayout;
    this.tvUsernameProf = tvUsernameProf;
  }

  @NonNull
  public static ActivityProfileDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated layout to root. With false, root only sizes it, and the
    // caller adds getRoot() where needed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProfileDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityProfileDetailsBinding>inflateInternal(inflater, R.layout.activity_profile_details, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProfileDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProfileDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false give a detached tree whose root has no container layout
    // parameters.
    return ViewDataBinding.<ActivityProfileDetailsBinding>inflateInternal(inflater, R.layout.activity_profile_details, null, false, component);
  }

  /**
   * Attaches to an existing view instead of inflating. The view must be the root of an
   * activity_profile_details inflation, or the library cannot match it to this layout.
   */
  public static ActivityProfileDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityProfileDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityProfileDetailsBinding)bind(component, view, R.layout.activity_profile_details);
  }
}
