/*
 * Gives typed access to six views of the fragment_fanlist_update layout plus one nullable Boolean
 * binding variable, isFirstOpen. Callers get an instance from inflate, which builds the view tree
 * from that layout, or from bind, which wraps a tree already inflated from it. Each route ends in
 * a ViewDataBinding call that returns the concrete subclass. The view fields are filled once in
 * the constructor and never reassigned. mIsFirstOpen is written only by the subclass's
 * setIsFirstOpen and read back by getIsFirstOpen.
 */
package com.melvetra.gotcha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvetra.gotcha.R;

public abstract class FragmentFanlistUpdateBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnAddFriend;

  @NonNull
  public final ProgressBar firstProgress;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvFanList;

  @NonNull
  public final SwipeRefreshLayout swipeFanlist;

  @Bindable
  protected Boolean mIsFirstOpen;

  /**
   * Stores the views exactly as the subclass passes them, and hands the local field count straight
   * to ViewDataBinding.
   */
  protected FragmentFanlistUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnAddFriend, ProgressBar firstProgress, LinearLayout llEmpty,
      ProgressBar progressBar, RecyclerView rvFanList, SwipeRefreshLayout swipeFanlist) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddFriend = btnAddFriend;
    this.firstProgress = firstProgress;
    this.llEmpty = llEmpty;
    this.progressBar = progressBar;
    this.rvFanList = rvFanList;
    this.swipeFanlist = swipeFanlist;
  }

  /**
   * Abstract because storing the value must also mark the binding dirty and schedule a rebind,
   * which only the subclass can do.
   */
  public abstract void setIsFirstOpen(@Nullable Boolean isFirstOpen);

  @Nullable
  public Boolean getIsFirstOpen() {
    return mIsFirstOpen;
  }

  @NonNull
  public static FragmentFanlistUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the process-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFanlistUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFanlistUpdateBinding>inflateInternal(inflater, R.layout.fragment_fanlist_update, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFanlistUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add the returned root to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFanlistUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFanlistUpdateBinding>inflateInternal(inflater, R.layout.fragment_fanlist_update, null, false, component);
  }

  /**
   * For a view tree already inflated from fragment_fanlist_update; the cast in the component
   * overload assumes that layout.
   */
  public static FragmentFanlistUpdateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFanlistUpdateBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentFanlistUpdateBinding)bind(component, view, R.layout.fragment_fanlist_update);
  }
}
