/*
 * Cleans up after an animation ends: the animated image view is removed from its layout, and then
 * the activity hides the identity overlay in that layout using the offset fixed at construction.
 */
package com.garvarex.frontend.location;

import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

class RemoveViewAnimationListener implements Animation.AnimationListener {
  RemoveViewAnimationListener(HotspotActivity activity, FrameLayout layout, ImageView view,
                              float offset) {
    this.activity = activity;
    this.imageView = view;
    this.layout = layout;
    this.offset = offset;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // Removal waits for onAnimationEnd, after the last frame has run; onAnimationStart and
    // onAnimationRepeat do nothing.
    layout.removeView(imageView);

    // hide identity overlay
    activity.hideIdentityOverlay(layout, offset);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  final HotspotActivity activity;
  final ImageView imageView;
  final FrameLayout layout;
  final float offset;
}
