package com.garvarex.frontend.location;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the reveal of the verified card: the overlay stays at full size as a plain view.
 */
class IdentityOverlayAnimationListener implements Animation.AnimationListener {
  IdentityOverlayAnimationListener(IdentityVerifyCallback callback, View overlay) {
    this.callback = callback;
    this.overlay = overlay;
  }

  @Override
  public void onAnimationStart(Animation animation) {

  }

  @Override
  public void onAnimationEnd(Animation animation) {
    overlay.clearAnimation();
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  final IdentityVerifyCallback callback;
  final View overlay;
}
