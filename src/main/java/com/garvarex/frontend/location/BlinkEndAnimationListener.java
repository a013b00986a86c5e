/*
 * Ends a blink: when the animation finishes, the animated view is cleared and hidden, the blink
 * view is repainted in the action bar background color, and the activity's location status is set
 * back to 0 through its status manager.
 */
package com.garvarex.frontend.location;

import android.view.View;
import android.view.animation.Animation;

import com.mivarex.uniuni.R;

class BlinkEndAnimationListener implements Animation.AnimationListener {
  BlinkEndAnimationListener(HotspotActivity activity, View view, HotspotBlinkView blink) {
    this.activity = activity;
    this.view = view;
    this.blinkView = blink;
  }

  @Override
  public void onAnimationStart(Animation animation) {

  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // complete, clear the blink layer
    view.clearAnimation();
    view.setVisibility(View.INVISIBLE);
    // blinkView may be null; then only the animated view is hidden and the status is still reset.
    if (blinkView != null) {
      blinkView.setDrawingColor(activity.getResources().getColor(R.color.mainactionbar_bg_color));
    }

    // change status: blink finished
    activity.statusManager.setLocationStatus(activity, 0);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  final HotspotActivity activity;
  final View view;
  final HotspotBlinkView blinkView;
}
