/*
 * Holds final, non-null references to six id-tagged views of item_journey_around_world_5: a
 * PlayerView inside a ConstraintLayout, the playIcon and thumImage image views, txt_country_name
 * and country_layout. Static inflate and bind use ViewDataBinding with that layout id.
 * ItemJourneyAroundWorld5BindingImpl finds the views and passes them to the constructor here,
 * which only stores them.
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
 * Typed view holder for item_journey_around_world_5. One video cell.
 */
public abstract class ItemJourneyAroundWorld5Binding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout country_layout;

  /**
   * An ExoPlayer PlayerView. No player is attached or released in this class.
   */
  @NonNull
  public final PlayerView exo_playerView5;

  @NonNull
  public final ConstraintLayout llVideoContainer;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final ImageView thumImage;

  @NonNull
  public final TextView txt_country_name;

  /**
   * Parameters must stay in the order of the subclass casts of slots 1 to 6.
   */
  protected ItemJourneyAroundWorld5Binding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout country_layout, PlayerView exo_playerView5, ConstraintLayout llVideoContainer, ImageView playIcon, ImageView thumImage, TextView txt_country_name) {
    super(_bindingComponent, _root, _localFieldCount);
    this.country_layout = country_layout;
    this.exo_playerView5 = exo_playerView5;
    this.llVideoContainer = llVideoContainer;
    this.playIcon = playIcon;
    this.thumImage = thumImage;
    this.txt_country_name = txt_country_name;
  }

  @NonNull
  public static ItemJourneyAroundWorld5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemJourneyAroundWorld5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the view is added to root or root only supplies layout
    // parameters.
    return ViewDataBinding.<ItemJourneyAroundWorld5Binding>inflateInternal(inflater, R.layout.item_journey_around_world_5, root, attachToRoot, component);
  }

  @NonNull
  public static ItemJourneyAroundWorld5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemJourneyAroundWorld5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the view is returned detached.
    return ViewDataBinding.<ItemJourneyAroundWorld5Binding>inflateInternal(inflater, R.layout.item_journey_around_world_5, null, false, component);
  }

  public static ItemJourneyAroundWorld5Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemJourneyAroundWorld5Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects a view inflated from this layout.
    return (ItemJourneyAroundWorld5Binding)bind(component, view, R.layout.item_journey_around_world_5);
  }
}
