/*
 * Gives typed access to the activity_video_player layout, whose one named view is an ExoPlayer
 * PlayerView. No player is attached here; the binding only exposes the view for a caller to
 * configure. Inflation and binding both go through static overloads that pass
 * R.layout.activity_video_player to the library. The library creates the concrete subclass, and
 * overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.melvetra.gotcha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import com.melvetra.gotcha.R;

/**
 * Typed view holder for activity_video_player: the full-screen player view, with no bound
 * variables.
 */
public abstract class ActivityVideoPlayerBinding extends ViewDataBinding {
  /**
   * A child of the layout's root, not the root itself. It is set once in the constructor.
   */
  @NonNull
  public final PlayerView playerView;

  protected ActivityVideoPlayerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PlayerView playerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playerView = playerView;
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the layout to root. With false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityVideoPlayerBinding>inflateInternal(inflater, R.layout.activity_video_player, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the tree is left detached. The caller attaches getRoot() itself, for
    // example through setContentView.
    return ViewDataBinding.<ActivityVideoPlayerBinding>inflateInternal(inflater, R.layout.activity_video_player, null, false, component);
  }

  /**
   * Expects the root of an already inflated activity_video_player view. Use it instead of
   * inflating a second copy.
   */
  public static ActivityVideoPlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVideoPlayerBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityVideoPlayerBinding)bind(component, view, R.layout.activity_video_player);
  }
}
