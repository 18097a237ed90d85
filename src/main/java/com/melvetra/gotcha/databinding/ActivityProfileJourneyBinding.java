/*
 * Gives typed access to the activity_profile_journey layout, exposing its root FrameLayout as
 * containerProfileJourney. Instances come from the inflate overloads, which create a new view
 * tree, or from bind, which wraps a tree already inflated from this layout. Every overload
 * resolves to the library call for R.layout.activity_profile_journey. Overloads without a
 * component argument use DataBindingUtil.getDefaultComponent().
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
 * Typed view holder for activity_profile_journey: the root is the container of the journey
 * fragment, with no bound variables.
 */
public abstract class ActivityProfileJourneyBinding extends ViewDataBinding {
  /**
   * Set once in the constructor. It is the same view the binding returns from getRoot().
   */
  @NonNull
  public final FrameLayout containerProfileJourney;

  protected ActivityProfileJourneyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout containerProfileJourney) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerProfileJourney = containerProfileJourney;
  }

  @NonNull
  public static ActivityProfileJourneyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the layout to root. With false, root only provides layout parameters,
    // and adding the view is left to the caller.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProfileJourneyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityProfileJourneyBinding>inflateInternal(inflater, R.layout.activity_profile_journey, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityProfileJourneyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityProfileJourneyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so nothing is attached and the root's layout parameters are not
    // resolved against a container.
    return ViewDataBinding.<ActivityProfileJourneyBinding>inflateInternal(inflater, R.layout.activity_profile_journey, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout rather than inflating a new one. The view must
   * be the layout's root.
   */
  public static ActivityProfileJourneyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityProfileJourneyBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityProfileJourneyBinding)bind(component, view, R.layout.activity_profile_journey);
  }
}
