/*
 * Gives typed access to four views of the fragment_journey_around_world layout: two progress bars,
 * a RecyclerView and a SwipeRefreshLayout, with no binding variables. Instances come from inflate,
 * which creates the tree from that layout, or from bind, which wraps a tree already inflated from
 * it. The overloads without a component use DataBindingUtil's default component and end in
 * ViewDataBinding calls that carry the layout resource.
 */
package com.melvetra.gotcha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvetra.gotcha.R;

public abstract class FragmentJourneyAroundWorldBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar atwProgress;

  @NonNull
  public final ProgressBar firstProgress;

  @NonNull
  public final RecyclerView myJourneyATW;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Stores the four views exactly as the subclass passes them; order matters because both progress
   * bars have the same type.
   */
  protected FragmentJourneyAroundWorldBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar atwProgress, ProgressBar firstProgress,
      RecyclerView myJourneyATW, SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.atwProgress = atwProgress;
    this.firstProgress = firstProgress;
    this.myJourneyATW = myJourneyATW;
    this.swipeRefresh = swipeRefresh;
  }

  @NonNull
  public static FragmentJourneyAroundWorldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentJourneyAroundWorldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentJourneyAroundWorldBinding>inflateInternal(inflater, R.layout.fragment_journey_around_world, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentJourneyAroundWorldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentJourneyAroundWorldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Creates a detached tree: no parent is given and nothing is attached.
    return ViewDataBinding.<FragmentJourneyAroundWorldBinding>inflateInternal(inflater, R.layout.fragment_journey_around_world, null, false, component);
  }

  public static FragmentJourneyAroundWorldBinding bind(@NonNull View view) {
    // For a view tree already inflated from fragment_journey_around_world.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentJourneyAroundWorldBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentJourneyAroundWorldBinding)bind(component, view, R.layout.fragment_journey_around_world);
  }
}
