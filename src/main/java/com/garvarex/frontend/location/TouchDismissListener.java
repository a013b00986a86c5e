/*
 * Closes the activity's popups when a touch ends. It returns false so the event is not consumed
 * and the view's own touch handling still runs.
 */
package com.garvarex.frontend.location;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {
  TouchDismissListener(HotspotActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      activity.dismissPopups();
    }
    return false;
  }

  final HotspotActivity activity;
}
