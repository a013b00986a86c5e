/*
 * Passes the clicked view, with the overlay layout fixed at construction, to the activity's
 * overlay-dismiss handler.
 */
package com.garvarex.frontend.location;

import android.view.View;
import android.widget.FrameLayout;

class HotspotDismissListener implements View.OnClickListener{
  HotspotDismissListener(HotspotActivity activity, FrameLayout layout) {
    this.activity = activity;
    this.layout = layout;
  }

  @Override
  public void onClick(View view) {
    activity.onOverlayDismissClicked(layout, view);
  }

  final HotspotActivity activity;
  final FrameLayout layout;
}
