/*
 * Holds final, non-null references to the nine id-tagged views of the item_journey_around_world_2
 * layout: three text views, three RelativeLayouts and three image views. The static inflate and
 * bind methods go through ViewDataBinding with that layout id.
 * ItemJourneyAroundWorld2BindingImpl's constructor then finds the views and passes them here,
 * where they are only stored. Callers read the public fields directly.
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
 * Typed view holder for item_journey_around_world_2. Three image cells with their country names.
 */
public abstract class ItemJourneyAroundWorld2Binding extends ViewDataBinding {
  @NonNull
  public final TextView countryNameType2Tv1;

  @NonNull
  public final TextView countryNameType2Tv2;

  @NonNull
  public final TextView countryNameType2Tv3;

  @NonNull
  public final RelativeLayout llImageContainer1;

  @NonNull
  public final RelativeLayout llImageContainer2;

  @NonNull
  public final RelativeLayout llImageContainer3;

  @NonNull
  public final ImageView viewType2Iv1;

  @NonNull
  public final ImageView viewType2Iv2;

  @NonNull
  public final ImageView viewType2Iv3;

  /**
   * Parameter order must stay in step with the subclass casts of slots 1 to 9. Views of the same
   * type could be swapped without a compile error.
   */
  protected ItemJourneyAroundWorld2Binding(Object _bindingComponent, View _root, int _localFieldCount, TextView countryNameType2Tv1, TextView countryNameType2Tv2, TextView countryNameType2Tv3, RelativeLayout llImageContainer1, RelativeLayout llImageContainer2, RelativeLayout llImageContainer3, ImageView viewType2Iv1, ImageView viewType2Iv2, ImageView viewType2Iv3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countryNameType2Tv1 = countryNameType2Tv1;
    this.countryNameType2Tv2 = countryNameType2Tv2;
    this.countryNameType2Tv3 = countryNameType2Tv3;
    this.llImageContainer1 = llImageContainer1;
    this.llImageContainer2 = llImageContainer2;
    this.llImageContainer3 = llImageContainer3;
    this.viewType2Iv1 = viewType2Iv1;
    this.viewType2Iv2 = viewType2Iv2;
    this.viewType2Iv3 = viewType2Iv3;
  }

  @NonNull
  public static ItemJourneyAroundWorld2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, which is whatever was last given to
    // DataBindingUtil.setDefaultComponent and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemJourneyAroundWorld2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root. With false, root only supplies
    // layout parameters.
    return ViewDataBinding.<ItemJourneyAroundWorld2Binding>inflateInternal(inflater, R.layout.item_journey_around_world_2, root, attachToRoot, component);
  }

  @NonNull
  public static ItemJourneyAroundWorld2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes get no parent to resolve against at
    // this point.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemJourneyAroundWorld2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach the view.
    return ViewDataBinding.<ItemJourneyAroundWorld2Binding>inflateInternal(inflater, R.layout.item_journey_around_world_2, null, false, component);
  }

  public static ItemJourneyAroundWorld2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemJourneyAroundWorld2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from this layout, so the returned binding is of this
    // type.
    return (ItemJourneyAroundWorld2Binding)bind(component, view, R.layout.item_journey_around_world_2);
  }
}
