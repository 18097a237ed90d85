/*
 * Holds typed references to the nine views of the item_journey_around_world_8 layout, and offers
 * two ways to get one: inflate builds the layout and its binding together, while bind wraps a view
 * already inflated from this layout. The overloads without a component argument pass
 * DataBindingUtil's default component to the deprecated overloads, and those hand the layout id to
 * ViewDataBinding's shared helpers. The fields are set once in the constructor and never change,
 * so a caller can keep the binding and reach each text, container and image view without further
 * lookups.
 */
package com.melvetra.gotcha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvetra.gotcha.R;

/**
 * Typed view holder for item_journey_around_world_8. Three image cells with their country names.
 */
public abstract class ItemJourneyAroundWorld8Binding extends ViewDataBinding {
  @NonNull
  public final TextView countryNameType8Tv1;

  @NonNull
  public final TextView countryNameType8Tv2;

  @NonNull
  public final TextView countryNameType8Tv3;

  @NonNull
  public final RelativeLayout llImageType8Container1;

  @NonNull
  public final RelativeLayout llImageType8Container2;

  @NonNull
  public final RelativeLayout llImageType8Container3;

  @NonNull
  public final ImageView viewType8Iv1;

  @NonNull
  public final ImageView viewType8Iv2;

  @NonNull
  public final ImageView viewType8Iv3;

  /**
   * Protected, so callers get an instance through inflate or bind rather than building one
   * directly; _localFieldCount goes straight to ViewDataBinding, which sizes its table of observed
   * fields by it.
   */
  protected ItemJourneyAroundWorld8Binding(Object _bindingComponent, View _root, int _localFieldCount, TextView countryNameType8Tv1, TextView countryNameType8Tv2, TextView countryNameType8Tv3, RelativeLayout llImageType8Container1, RelativeLayout llImageType8Container2, RelativeLayout llImageType8Container3, ImageView viewType8Iv1, ImageView viewType8Iv2, ImageView viewType8Iv3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countryNameType8Tv1 = countryNameType8Tv1;
    this.countryNameType8Tv2 = countryNameType8Tv2;
    this.countryNameType8Tv3 = countryNameType8Tv3;
    this.llImageType8Container1 = llImageType8Container1;
    this.llImageType8Container2 = llImageType8Container2;
    this.llImageType8Container3 = llImageType8Container3;
    this.viewType8Iv1 = viewType8Iv1;
    this.viewType8Iv2 = viewType8Iv2;
    this.viewType8Iv3 = viewType8Iv3;
  }

  @NonNull
  public static ItemJourneyAroundWorld8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever component DataBindingUtil holds as its default, which is null unless the app
    // has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemJourneyAroundWorld8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot true, the inflated view is added to root; with a null
    // root, attachToRoot has no effect and the view gets no parent.
    return ViewDataBinding.<ItemJourneyAroundWorld8Binding>inflateInternal(inflater, R.layout.item_journey_around_world_8, root, attachToRoot, component);
  }

  @NonNull
  public static ItemJourneyAroundWorld8Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemJourneyAroundWorld8Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false returns a root that is not attached, so the caller must add it to a
    // parent.
    return ViewDataBinding.<ItemJourneyAroundWorld8Binding>inflateInternal(inflater, R.layout.item_journey_around_world_8, null, false, component);
  }

  public static ItemJourneyAroundWorld8Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemJourneyAroundWorld8Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the shared helper returns a plain ViewDataBinding.
    return (ItemJourneyAroundWorld8Binding)bind(component, view, R.layout.item_journey_around_world_8);
  }
}
