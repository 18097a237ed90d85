/*
 * Holds twenty-five views of the item_journey_around_world_1 layout and declares no binding
 * variables. The views form four parallel sets numbered 1 to 4, plus one outer LinearLayout. Each
 * set has a country-name TextView, a flag ImageView, a fullScIv ImageView, a ConstraintLayout
 * container, a RelativeLayout and a main image view. In sets 1 and 2 that image view is a Fresco
 * SimpleDraweeView, and in sets 3 and 4 a plain ImageView. Instances come from inflate on the
 * layout or from bind on an existing tree, and the component-free overloads use DataBindingUtil's
 * default component.
 */
package com.melvetra.gotcha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvetra.gotcha.R;

public abstract class ItemJourneyAroundWorld1Binding extends ViewDataBinding {
  @NonNull
  public final TextView countryNameType1Tv1;

  @NonNull
  public final TextView countryNameType1Tv2;

  @NonNull
  public final TextView countryNameType1Tv3;

  @NonNull
  public final TextView countryNameType1Tv4;

  @NonNull
  public final ImageView flagIv;

  @NonNull
  public final ImageView flagIv2;

  @NonNull
  public final ImageView flagIv3;

  @NonNull
  public final ImageView flagIv4;

  @NonNull
  public final ImageView fullScIv;

  @NonNull
  public final ImageView fullScIv2;

  @NonNull
  public final ImageView fullScIv3;

  @NonNull
  public final ImageView fullScIv4;

  @NonNull
  public final ConstraintLayout llImageContainer1;

  @NonNull
  public final ConstraintLayout llImageContainer2;

  @NonNull
  public final ConstraintLayout llImageContainer3;

  @NonNull
  public final ConstraintLayout llImageContainer4;

  /**
   * The single LinearLayout that sits outside the four numbered sets.
   */
  @NonNull
  public final LinearLayout llParent;

  @NonNull
  public final RelativeLayout viewType1CountryRl1;

  @NonNull
  public final RelativeLayout viewType1CountryRl2;

  @NonNull
  public final RelativeLayout viewType1CountryRl3;

  @NonNull
  public final RelativeLayout viewType1CountryRl4;

  /**
   * A Fresco SimpleDraweeView, unlike the ImageView used for positions 3 and 4, so code that loads
   * an image must treat the first two positions differently from the last two.
   */
  @NonNull
  public final SimpleDraweeView viewType1Iv1;

  @NonNull
  public final SimpleDraweeView viewType1Iv2;

  /**
   * A plain ImageView, so Fresco-specific calls made on the first two image views do not apply
   * here.
   */
  @NonNull
  public final ImageView viewType1Iv3;

  @NonNull
  public final ImageView viewType1Iv4;

  /**
   * Twenty-five views arrive in a fixed order, and many share a type: four TextViews, ten
   * ImageViews, four ConstraintLayouts and four RelativeLayouts. A reordered argument list would
   * therefore compile and put views in the wrong fields.
   */
  protected ItemJourneyAroundWorld1Binding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView countryNameType1Tv1, TextView countryNameType1Tv2,
      TextView countryNameType1Tv3, TextView countryNameType1Tv4, ImageView flagIv,
      ImageView flagIv2, ImageView flagIv3, ImageView flagIv4, ImageView fullScIv,
      ImageView fullScIv2, ImageView fullScIv3, ImageView fullScIv4,
      ConstraintLayout llImageContainer1, ConstraintLayout llImageContainer2,
      ConstraintLayout llImageContainer3, ConstraintLayout llImageContainer4, LinearLayout llParent,
      RelativeLayout viewType1CountryRl1, RelativeLayout viewType1CountryRl2,
      RelativeLayout viewType1CountryRl3, RelativeLayout viewType1CountryRl4,
      SimpleDraweeView viewType1Iv1, SimpleDraweeView viewType1Iv2, ImageView viewType1Iv3,
      ImageView viewType1Iv4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countryNameType1Tv1 = countryNameType1Tv1;
    this.countryNameType1Tv2 = countryNameType1Tv2;
    this.countryNameType1Tv3 = countryNameType1Tv3;
    this.countryNameType1Tv4 = countryNameType1Tv4;
    this.flagIv = flagIv;
    this.flagIv2 = flagIv2;
    this.flagIv3 = flagIv3;
    this.flagIv4 = flagIv4;
    this.fullScIv = fullScIv;
    this.fullScIv2 = fullScIv2;
    this.fullScIv3 = fullScIv3;
    this.fullScIv4 = fullScIv4;
    this.llImageContainer1 = llImageContainer1;
    this.llImageContainer2 = llImageContainer2;
    this.llImageContainer3 = llImageContainer3;
    this.llImageContainer4 = llImageContainer4;
    this.llParent = llParent;
    this.viewType1CountryRl1 = viewType1CountryRl1;
    this.viewType1CountryRl2 = viewType1CountryRl2;
    this.viewType1CountryRl3 = viewType1CountryRl3;
    this.viewType1CountryRl4 = viewType1CountryRl4;
    this.viewType1Iv1 = viewType1Iv1;
    this.viewType1Iv2 = viewType1Iv2;
    this.viewType1Iv3 = viewType1Iv3;
    this.viewType1Iv4 = viewType1Iv4;
  }

  @NonNull
  public static ItemJourneyAroundWorld1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemJourneyAroundWorld1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates item_journey_around_world_1 with root as parent, attaches only when
    // attachToRoot is true, and returns the binding for the new tree.
    return ViewDataBinding.<ItemJourneyAroundWorld1Binding>inflateInternal(inflater, R.layout.item_journey_around_world_1, root, attachToRoot, component);
  }

  @NonNull
  public static ItemJourneyAroundWorld1Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the item root's layout_ attributes from XML are not turned into
    // layout params until it is added to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemJourneyAroundWorld1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemJourneyAroundWorld1Binding>inflateInternal(inflater, R.layout.item_journey_around_world_1, null, false, component);
  }

  public static ItemJourneyAroundWorld1Binding bind(@NonNull View view) {
    // Wraps an existing item view without inflating again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemJourneyAroundWorld1Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires that the view came from item_journey_around_world_1.
    return (ItemJourneyAroundWorld1Binding)bind(component, view, R.layout.item_journey_around_world_1);
  }
}
