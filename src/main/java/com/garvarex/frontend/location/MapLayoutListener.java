package com.garvarex.frontend.location;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Waits for the hotspot layout's first layout pass, because the status bar and the map need its
 * size. Fires once.
 */
class MapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  MapLayoutListener(HotspotActivity activity, View layout) {
    this.activity = activity;
    this.layout = layout;
  }

  @Override
  public void onGlobalLayout() {
    if (layout.getWidth() > 0 && layout.getHeight() > 0) {
      layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      activity.onMapLaidOut();
    }
  }

  final HotspotActivity activity;
  final View layout;
}
