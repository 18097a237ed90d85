/*
 * Wraps the custom_exo_player layout without exposing any child view: the constructor takes no
 * views, so only getRoot() reaches the tree. Instances come from the inflate overloads or from
 * bind on a tree already inflated from this layout. Each overload passes
 * R.layout.custom_exo_player to the library, which creates the concrete subclass. Overloads
 * without a component use DataBindingUtil.getDefaultComponent().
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
 * Typed view holder for custom_exo_player.
 */
public abstract class CustomExoPlayerBinding extends ViewDataBinding {
  /**
   * Declares no view fields. Code needing a child must search getRoot(), for example with
   * findViewById.
   */
  protected CustomExoPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static CustomExoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the layout to root. With false, root only sizes it and the caller
    // adds it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomExoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CustomExoPlayerBinding>inflateInternal(inflater, R.layout.custom_exo_player, root, attachToRoot, component);
  }

  @NonNull
  public static CustomExoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomExoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent leaves the inflated tree detached, with no container layout parameters.
    return ViewDataBinding.<CustomExoPlayerBinding>inflateInternal(inflater, R.layout.custom_exo_player, null, false, component);
  }

  /**
   * Expects the root view of an already inflated custom_exo_player layout.
   */
  public static CustomExoPlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomExoPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    return (CustomExoPlayerBinding)bind(component, view, R.layout.custom_exo_player);
  }
}
