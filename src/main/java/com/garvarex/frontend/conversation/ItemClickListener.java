/*
 * Passes a tap on a list row to the list's listener as a request for that position's item menu.
 * Taps are dropped while no listener is set.
 */
package com.garvarex.frontend.conversation;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
  
  final ConversationListView listView;
  
  ItemClickListener(ConversationListView listView) {
    this.listView = listView;
  }
  
  @Override
  public void onItemClick(AdapterView<?> p, View v, int position, long id) {
    if (listView.listener != null)
      listView.listener.onItemMenu(position);
  }
}
