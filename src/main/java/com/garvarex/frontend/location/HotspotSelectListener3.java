/*
 * Hands the clicked view to the activity's overlay-button handler together with the layout and
 * float offset fixed when this listener was built.
 */
package com.garvarex.frontend.location;

import android.view.View;
import android.widget.FrameLayout;

class HotspotSelectListener3 implements View.OnClickListener {
  HotspotSelectListener3(HotspotActivity activity, FrameLayout layout, float offset) {
    this.activity = activity;
    this.layout = layout;
    this.offset = offset;
  }

  @Override
  public void onClick(View view) {
    activity.onOverlayButtonClicked(layout, view, offset);
  }

  final HotspotActivity activity;
  final FrameLayout layout;
  final float offset;
}
