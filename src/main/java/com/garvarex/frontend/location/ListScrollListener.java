/*
 * Closes the activity's popups when the user starts dragging the list.
 */
package com.garvarex.frontend.location;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
  ListScrollListener(HotspotActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Only touch scrolling triggers it; fling and idle state changes, and every onScroll call,
    // leave the popups open.
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
      activity.dismissPopups();
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                       int totalItemCount) {

  }

  final HotspotActivity activity;
}
