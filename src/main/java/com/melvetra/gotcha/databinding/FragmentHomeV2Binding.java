/*
 * Exposes fourteen views of the fragment_home_v2 layout as final fields and declares no binding
 * variables. inflate builds the view tree from that layout, and bind wraps a tree already inflated
 * from it. The overloads without a component pass DataBindingUtil's default component to the
 * deprecated ones, which call into ViewDataBinding with the layout resource. The result is the
 * concrete subclass, which supplies the views to the constructor in a fixed order.
 */
package com.melvetra.gotcha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.melvetra.gotcha.R;

public abstract class FragmentHomeV2Binding extends ViewDataBinding {
  @NonNull
  public final ImageView atwFilterIcon;

  @NonNull
  public final TextView atwTitleTV;

  @NonNull
  public final TextView countryTV;

  @NonNull
  public final CardView cvToolbar;

  @NonNull
  public final ImageView filterIcon;

  @NonNull
  public final ImageView gridIcon;

  @NonNull
  public final ImageView hamburger;

  @NonNull
  public final TextView journeyAtwRecentPostTv;

  @NonNull
  public final CardView journeyAtwRecentTopCv;

  @NonNull
  public final TextView journeyAtwTopPostTv;

  @NonNull
  public final FrameLayout lnIcon;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View sepraterView;

  @NonNull
  public final TextView titleTV;

  @NonNull
  public final ViewPager viewPager;

  /**
   * The parameter order must match the order in which the subclass casts its bindings array;
   * swapping two views of the same type there would still compile but fill the wrong fields.
   */
  protected FragmentHomeV2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView atwFilterIcon, TextView atwTitleTV, TextView countryTV, CardView cvToolbar,
      ImageView filterIcon, ImageView gridIcon, ImageView hamburger, TextView journeyAtwRecentPostTv,
      CardView journeyAtwRecentTopCv, TextView journeyAtwTopPostTv, FrameLayout lnIcon,
      View sepraterView, TextView titleTV, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.atwFilterIcon = atwFilterIcon;
    this.atwTitleTV = atwTitleTV;
    this.countryTV = countryTV;
    this.cvToolbar = cvToolbar;
    this.filterIcon = filterIcon;
    this.gridIcon = gridIcon;
    this.hamburger = hamburger;
    this.journeyAtwRecentPostTv = journeyAtwRecentPostTv;
    this.journeyAtwRecentTopCv = journeyAtwRecentTopCv;
    this.journeyAtwTopPostTv = journeyAtwTopPostTv;
    this.lnIcon = lnIcon;
    this.sepraterView = sepraterView;
    this.titleTV = titleTV;
    this.viewPager = viewPager;
  }

  /**
   * With attachToRoot true the new tree is added to root; with false, root only supplies layout
   * params.
   */
  @NonNull
  public static FragmentHomeV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeV2Binding>inflateInternal(inflater, R.layout.fragment_home_v2, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to inflating with a null parent and attachToRoot false.
    return ViewDataBinding.<FragmentHomeV2Binding>inflateInternal(inflater, R.layout.fragment_home_v2, null, false, component);
  }

  /**
   * Use when the view tree already exists; the component defaults as in the inflate overloads.
   */
  public static FragmentHomeV2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeV2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_home_v2.
    return (FragmentHomeV2Binding)bind(component, view, R.layout.fragment_home_v2);
  }
}
