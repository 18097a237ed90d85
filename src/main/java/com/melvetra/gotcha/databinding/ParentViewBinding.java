/*
 * Gives typed access to the parent_view layout, which exposes no child views. inflate creates the
 * layout with a binding attached, and bind attaches one to a view already inflated from it. The
 * overloads without a component argument supply DataBindingUtil's default component and delegate
 * to the deprecated overloads, which pass the layout id to ViewDataBinding's shared helpers.
 */
package com.melvetra.gotcha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvetra.gotcha.R;

/**
 * Typed view holder for parent_view.
 */
public abstract class ParentViewBinding extends ViewDataBinding {
  /**
   * Takes no view arguments because no view with an id is collected, so only the root and the
   * field count go up.
   */
  protected ParentViewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ParentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ParentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ParentViewBinding>inflateInternal(inflater, R.layout.parent_view, root, attachToRoot, component);
  }

  @NonNull
  public static ParentViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ParentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false returns a root that is not attached, so the caller must add it to a
    // parent.
    return ViewDataBinding.<ParentViewBinding>inflateInternal(inflater, R.layout.parent_view, null, false, component);
  }

  public static ParentViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ParentViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the plain ViewDataBinding that the shared helper returns.
    return (ParentViewBinding)bind(component, view, R.layout.parent_view);
  }
}
