/*
 * Merges sync broadcasts into the open conversation. It finds the first change entry whose
 * conversation equals the list's, reloads that conversation from cache, and appends the entry's
 * messages.
 */
package com.garvarex.frontend.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.service.PLTSyncService;

import java.util.List;

class InboxChangeReceiver extends BroadcastReceiver {
  
  final ConversationListView listView;
  
  InboxChangeReceiver(ConversationListView listView) {
    this.listView = listView;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    List<?> changeList = (List<?>) intent.getSerializableExtra("changes");
    List<PLTMessage> matchedList = null;
    for (PLTSyncService.InboxUpdateData change : (List<PLTSyncService.InboxUpdateData>) changeList) {
      if (change.conversation.equals(listView.conversation)) {
        matchedList = change.messages;
        break;
      }
    }
    // When no entry matches or the matched entry has no messages, the list is left untouched.
    if (matchedList != null && matchedList.size() > 0) {
      listView.conversation.reloadFromCache();
      // The list scrolls to the bottom when it is empty or its last visible position has reached
      // the message count. For example, with 10 messages a last visible position of 10 scrolls,
      // while 8 keeps the reader's place.
      boolean isScrollToBottom = listView.messages.size() <= 0 || listView.getLastVisiblePosition() >= listView.messages.size();
      listView.addMessages(matchedList, true, isScrollToBottom);
      if (listView.listener != null)
        listView.listener.onListReady();
      listView.loading = true;
    }
  }    
};
