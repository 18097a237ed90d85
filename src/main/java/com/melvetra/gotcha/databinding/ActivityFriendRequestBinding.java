/*
 * Exposes the six views of the friend request layout as final fields set once in the constructor:
 * the card at the top, its four icons and the request list. The inflate overloads inflate that
 * layout, optionally into a parent, using the default or a given component. The bind overloads
 * wrap a view already inflated from the layout. All of them end in the library's lookup for this
 * layout's id.
 */
package com.melvetra.gotcha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.gotcha.R;

/**
 * Typed view holder for activity_friend_request: the toolbar with its icons and the request list,
 * with no bound variables.
 */
public abstract class ActivityFriendRequestBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCancel;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivDots;

  @NonNull
  public final ImageView ivNotification;

  @NonNull
  public final RecyclerView recyclerViewRequest;

  @NonNull
  public final CardView topLayout;

  /**
   * The subclass passes the views in this order.
   */
  protected ActivityFriendRequestBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivCancel, ImageView ivDelete, ImageView ivDots,
      ImageView ivNotification, RecyclerView recyclerViewRequest, CardView topLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCancel = ivCancel;
    this.ivDelete = ivDelete;
    this.ivDots = ivDots;
    this.ivNotification = ivNotification;
    this.recyclerViewRequest = recyclerViewRequest;
    this.topLayout = topLayout;
  }

  @NonNull
  public static ActivityFriendRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFriendRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only supplies layout parameters.
    return ViewDataBinding.<ActivityFriendRequestBinding>inflateInternal(inflater, R.layout.activity_friend_request, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFriendRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates using the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFriendRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attaching, the root gets no layout parameters from a parent.
    return ViewDataBinding.<ActivityFriendRequestBinding>inflateInternal(inflater, R.layout.activity_friend_request, null, false, component);
  }

  public static ActivityFriendRequestBinding bind(@NonNull View view) {
    // For a view that is already inflated; it creates no new views.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFriendRequestBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root inflated from activity_friend_request.
    return (ActivityFriendRequestBinding)bind(component, view, R.layout.activity_friend_request);
  }
}
