/*
 * Forwards clicks to the activity's blink handler by casting the clicked view, so it must only be
 * attached to HotspotBlinkView instances.
 */
package com.garvarex.frontend.location;

import android.view.View;

class HotspotBlinkClickListener implements View.OnClickListener {
  HotspotBlinkClickListener(HotspotActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onHotspotBlinkClicked((HotspotBlinkView)view);
  }

  final HotspotActivity activity;
}
