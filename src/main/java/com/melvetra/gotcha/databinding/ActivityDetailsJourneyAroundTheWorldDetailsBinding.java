/*
 * Exposes the four views of the journey details layout as fields, plus one bindable value,
 * mIsFirstOpen, which a subclass sets. The inflate overloads inflate the layout with or without a
 * parent, using the default or a given component. bind wraps a view already inflated from the
 * layout. Each path ends in the library's binding lookup for this layout's id.
 */
package com.melvetra.gotcha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melvetra.gotcha.R;

/**
 * Typed view holder for activity_details_journey_around_the_world_details. firstProgress is shown until setIsFirstOpen(true).
 */
public abstract class ActivityDetailsJourneyAroundTheWorldDetailsBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar firstProgress;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvFanList;

  @NonNull
  public final SwipeRefreshLayout swipeFanlist;

  /**
   * Stays null until setIsFirstOpen is called.
   */
  @Bindable
  protected Boolean mIsFirstOpen;

  /**
   * The subclass passes the views in this parameter order.
   */
  protected ActivityDetailsJourneyAroundTheWorldDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar firstProgress, ProgressBar progressBar, RecyclerView rvFanList, SwipeRefreshLayout swipeFanlist) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstProgress = firstProgress;
    this.progressBar = progressBar;
    this.rvFanList = rvFanList;
    this.swipeFanlist = swipeFanlist;
  }

  public abstract void setIsFirstOpen(@Nullable Boolean isFirstOpen);

  @Nullable
  public Boolean getIsFirstOpen() {
    return mIsFirstOpen;
  }

  @NonNull
  public static ActivityDetailsJourneyAroundTheWorldDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetailsJourneyAroundTheWorldDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates this layout and returns the binding the library creates for it.
    return ViewDataBinding.<ActivityDetailsJourneyAroundTheWorldDetailsBinding>inflateInternal(inflater, R.layout.activity_details_journey_around_the_world_details, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDetailsJourneyAroundTheWorldDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetailsJourneyAroundTheWorldDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDetailsJourneyAroundTheWorldDetailsBinding>inflateInternal(inflater, R.layout.activity_details_journey_around_the_world_details, null, false, component);
  }

  public static ActivityDetailsJourneyAroundTheWorldDetailsBinding bind(@NonNull View view) {
    // The view must be the root of this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDetailsJourneyAroundTheWorldDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts whatever binding the library finds for this layout id.
    return (ActivityDetailsJourneyAroundTheWorldDetailsBinding)bind(component, view, R.layout.activity_details_journey_around_the_world_details);
  }
}
