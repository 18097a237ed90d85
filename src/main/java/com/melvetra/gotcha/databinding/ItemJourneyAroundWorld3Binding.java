/*
 * Holds final, non-null references to twelve id-tagged views of item_journey_around_world_3. These
 * are two RelativeLayout cells with two name text views and two image views, plus a PlayerView,
 * its ConstraintLayout, the playIcon and thumImage image views, txt_country_name and
 * country_layout. Static inflate and bind go through ViewDataBinding with that layout id.
 * ItemJourneyAroundWorld3BindingImpl finds the views and passes them to the constructor here,
 * which only stores them for callers to use.
 */
package com.melvetra.gotcha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvetra.gotcha.R;

/**
 * Typed view holder for item_journey_around_world_3. Two image cells beside a video cell.
 */
public abstract class ItemJourneyAroundWorld3Binding extends ViewDataBinding {
  /**
   * Field names with underscores mirror the view ids as written in the layout.
   */
  @NonNull
  public final RelativeLayout country_layout;

  @NonNull
  public final TextView countryNameType3Tv1;

  @NonNull
  public final TextView countryNameType3Tv2;

  /**
   * An ExoPlayer PlayerView. This class only holds it, and no player is attached or released here.
   */
  @NonNull
  public final PlayerView exo_playerView3;

  @NonNull
  public final RelativeLayout layout_parent1;

  @NonNull
  public final RelativeLayout layout_parent2;

  @NonNull
  public final ConstraintLayout llVideoContainer;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final ImageView thumImage;

  @NonNull
  public final TextView txt_country_name;

  @NonNull
  public final ImageView viewType3Iv1;

  @NonNull
  public final ImageView viewType3Iv2;

  /**
   * Parameter order must match the subclass casts of slots 1 to 12. Several parameters share a
   * type, so a swap would still compile.
   */
  protected ItemJourneyAroundWorld3Binding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout country_layout, TextView countryNameType3Tv1, TextView countryNameType3Tv2, PlayerView exo_playerView3, RelativeLayout layout_parent1, RelativeLayout layout_parent2, ConstraintLayout llVideoContainer, ImageView playIcon, ImageView thumImage, TextView txt_country_name, ImageView viewType3Iv1, ImageView viewType3Iv2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.country_layout = country_layout;
    this.countryNameType3Tv1 = countryNameType3Tv1;
    this.countryNameType3Tv2 = countryNameType3Tv2;
    this.exo_playerView3 = exo_playerView3;
    this.layout_parent1 = layout_parent1;
    this.layout_parent2 = layout_parent2;
    this.llVideoContainer = llVideoContainer;
    this.playIcon = playIcon;
    this.thumImage = thumImage;
    this.txt_country_name = txt_country_name;
    this.viewType3Iv1 = viewType3Iv1;
    this.viewType3Iv2 = viewType3Iv2;
  }

  @NonNull
  public static ItemJourneyAroundWorld3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, which may be null if none was ever set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemJourneyAroundWorld3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the view is added to root. When it is false, root only shapes the
    // layout parameters.
    return ViewDataBinding.<ItemJourneyAroundWorld3Binding>inflateInternal(inflater, R.layout.item_journey_around_world_3, root, attachToRoot, component);
  }

  @NonNull
  public static ItemJourneyAroundWorld3Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent by way of the component overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemJourneyAroundWorld3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the view detached.
    return ViewDataBinding.<ItemJourneyAroundWorld3Binding>inflateInternal(inflater, R.layout.item_journey_around_world_3, null, false, component);
  }

  public static ItemJourneyAroundWorld3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemJourneyAroundWorld3Binding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from this layout, since the result is cast to this type.
    return (ItemJourneyAroundWorld3Binding)bind(component, view, R.layout.item_journey_around_world_3);
  }
}
