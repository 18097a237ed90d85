/*
 * Gives typed access to the activity_other_user_profile layout, whose only view field,
 * containerProfile, is the layout's root FrameLayout. Callers either inflate the layout with one
 * of the inflate overloads or attach to an already inflated root with bind. Each path hands
 * R.layout.activity_other_user_profile to the library, which builds the concrete subclass for that
 * layout id. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.melvetra.gotcha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvetra.gotcha.R;

/**
 * Typed view holder for activity_other_user_profile: the root is the container of the profile
 * fragment, with no bound variables.
 */
public abstract class ActivityOtherUserProfileBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor and never reassigned. The subclass passes the root view
   * itself here.
   */
  @NonNull
  public final FrameLayout containerProfile;

  protected ActivityOtherUserProfileBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout containerProfile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerProfile = containerProfile;
  }

  @NonNull
  public static ActivityOtherUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root. With false, root only supplies
    // layout parameters, and the caller must add getRoot() itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOtherUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityOtherUserProfileBinding>inflateInternal(inflater, R.layout.activity_other_user_profile, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOtherUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOtherUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root gets no layout parameters from a container and is not
    // attached anywhere. It is usually handed to setContentView through getRoot().
    return ViewDataBinding.<ActivityOtherUserProfileBinding>inflateInternal(inflater, R.layout.activity_other_user_profile, null, false, component);
  }

  /**
   * Use this on a view already inflated from this layout, instead of inflating a second copy. The
   * view must be that layout's root.
   */
  public static ActivityOtherUserProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOtherUserProfileBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityOtherUserProfileBinding)bind(component, view, R.layout.activity_other_user_profile);
  }
}
