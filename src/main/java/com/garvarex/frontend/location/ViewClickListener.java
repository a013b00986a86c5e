/*
 * Forwards each click, with the clicked view, to the activity's handleViewClick; the listener
 * holds no other state.
 */
package com.garvarex.frontend.location;

import android.view.View;

class ViewClickListener implements View.OnClickListener {
  ViewClickListener(HotspotActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.handleViewClick(v);
  }

  final HotspotActivity activity;
}
