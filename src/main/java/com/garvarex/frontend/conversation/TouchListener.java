package com.garvarex.frontend.conversation;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
  
  final ConversationListView listView;
  
  TouchListener(ConversationListView listView) {
    this.listView = listView;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Finger lift triggers onListTouchUp. Returning false lets the list handle the touch as usual.
    if (event.getAction() == MotionEvent.ACTION_UP && listView.listener != null)
      listView.listener.onListTouchUp();
    return false;
  }
};
