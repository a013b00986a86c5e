package com.garvarex.frontend.conversation;

import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
  
  final ConversationListView listView;
  
  ScrollListener(ConversationListView listView) {
    this.listView = listView;
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int len) {
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Only the start of a finger drag calls onListDragStarted. The onScroll callback does nothing.
    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL &&
        listView.listener != null)
      listView.listener.onListDragStarted();
  }
}
