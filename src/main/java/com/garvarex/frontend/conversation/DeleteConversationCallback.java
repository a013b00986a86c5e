/*
 * Finishes a delete request for one message. On success it removes the message from the cache and,
 * while the list has a live host activity, from the list view. A failure is only logged.
 */
package com.garvarex.frontend.conversation;

import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.frontend.conversation.model.BaseMessage;

import org.json.JSONObject;

class DeleteConversationCallback implements ResponseCallback {

  final BaseMessage conversation;
  final ConversationListView listView;
  
  DeleteConversationCallback(ConversationListView listView, BaseMessage conversation) {
    this.listView = listView;
    this.conversation = conversation;
  }

  @Override
  public void onSuccess(JSONObject jsonObject) {
    // remove cache entry
    conversation.message.removeFromCache();
    // remove UI
    if (listView.listener != null 
        && listView.listener.getHostActivity() != null
        && !listView.listener.getHostActivity().isFinishing())
      listView.removeMessage(conversation);
  }
  
  @Override
  public void onFailure(JSONObject jsonObject) {
    Log.v(ConversationListView.TAG, "deleteConversationMessage failure");
  }
};
