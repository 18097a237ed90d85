/*
 * Holds final, non-null references to nine id-tagged views of item_journey_around_world_4: three
 * text views, three RelativeLayouts and three image views. The static inflate and bind methods use
 * ViewDataBinding with that layout id. ItemJourneyAroundWorld4BindingImpl finds the views and
 * passes them to the constructor here. The constructor only stores them, so callers set content
 * through the public fields.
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
 * Typed view holder for item_journey_around_world_4. Three image cells with their country names.
 */
public abstract class ItemJourneyAroundWorld4Binding extends ViewDataBinding {
  @NonNull
  public final TextView countryNameType4Tv1;

  @NonNull
  public final TextView countryNameType4Tv2;

  @NonNull
  public final TextView countryNameType4Tv3;

  /**
   * The containers use the llImageType4 prefix, unlike the llImageContainer ids of
   * ItemJourneyAroundWorld2Binding.
   */
  @NonNull
  public final RelativeLayout llImageType4Container1;

  @NonNull
  public final RelativeLayout llImageType4Container2;

  @NonNull
  public final RelativeLayout llImageType4Container3;

  @NonNull
  public final ImageView viewType4Iv1;

  @NonNull
  public final ImageView viewType4Iv2;

  @NonNull
  public final ImageView viewType4Iv3;

  /**
   * Argument order must match the subclass casts of slots 1 to 9. A same-type swap would compile
   * and wire the wrong view.
   */
  protected ItemJourneyAroundWorld4Binding(Object _bindingComponent, View _root, int _localFieldCount, TextView countryNameType4Tv1, TextView countryNameType4Tv2, TextView countryNameType4Tv3, RelativeLayout llImageType4Container1, RelativeLayout llImageType4Container2, RelativeLayout llImageType4Container3, ImageView viewType4Iv1, ImageView viewType4Iv2, ImageView viewType4Iv3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countryNameType4Tv1 = countryNameType4Tv1;
    this.countryNameType4Tv2 = countryNameType4Tv2;
    this.countryNameType4Tv3 = countryNameType4Tv3;
    this.llImageType4Container1 = llImageType4Container1;
    this.llImageType4Container2 = llImageType4Container2;
    this.llImageType4Container3 = llImageType4Container3;
    this.viewType4Iv1 = viewType4Iv1;
    this.viewType4Iv2 = viewType4Iv2;
    this.viewType4Iv3 = viewType4Iv3;
  }

  @NonNull
  public static ItemJourneyAroundWorld4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which may be null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemJourneyAroundWorld4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the view to root. False only uses root for layout parameters.
    return ViewDataBinding.<ItemJourneyAroundWorld4Binding>inflateInternal(inflater, R.layout.item_journey_around_world_4, root, attachToRoot, component);
  }

  @NonNull
  public static ItemJourneyAroundWorld4Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent through the component overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemJourneyAroundWorld4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false means the view is returned unattached.
    return ViewDataBinding.<ItemJourneyAroundWorld4Binding>inflateInternal(inflater, R.layout.item_journey_around_world_4, null, false, component);
  }

  public static ItemJourneyAroundWorld4Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemJourneyAroundWorld4Binding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result to this type, so the view must come from this layout.
    return (ItemJourneyAroundWorld4Binding)bind(component, view, R.layout.item_journey_around_world_4);
  }
}
