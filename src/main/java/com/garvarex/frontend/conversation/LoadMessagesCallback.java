/*
 * Receives the result of a message load for ConversationListView. Both paths return early when
 * there is no listener, no host activity, or the host is finishing. Otherwise a failure or an
 * empty result only resets the header, and a non-empty result is shown 200 ms later by
 * ShowMessagesRunnable.
 */
package com.garvarex.frontend.conversation;

import android.app.Activity;
import android.os.Handler;

import com.garvarex.model.foundation.PLTConversation;

import java.util.List;

class LoadMessagesCallback implements PLTConversation.LoadMessageCallback {
  
  final ConversationListView listView;
  
  LoadMessagesCallback(ConversationListView listView) {
    this.listView = listView;
  }
  @Override
  public void onFailure() {
    Activity activity = null;
    if (listView.listener != null)
      activity = listView.listener.getHostActivity();
    if (activity == null || activity.isFinishing())
      return;
    listView.resetHeader();
  }

  @Override
  public void onSuccess(List msgs) {
    Activity activity = null;
    if (listView.listener != null)
      activity = listView.listener.getHostActivity();
    if (activity == null || activity.isFinishing())
      return; 
    if (msgs != null && msgs.size() > 0) {
      new Handler().postDelayed(new ShowMessagesRunnable(this, msgs), 200);
    } else 
      listView.resetHeader();
  }
}
