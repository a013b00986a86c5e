package com.garvarex.frontend.conversation;

import com.garvarex.widget.OnRefreshListener;

class ListRefreshListener implements OnRefreshListener {
  
  final ConversationListView listView;
  
  ListRefreshListener(ConversationListView listView) {
    this.listView = listView;
  }

  @Override
  public void onRefresh() {
    // A pull refresh only calls loadOlderMessages on the list.
    listView.loadOlderMessages();
  }
}
