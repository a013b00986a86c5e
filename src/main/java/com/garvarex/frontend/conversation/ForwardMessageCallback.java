/*
 * Handles the server reply to forwarding a message into the open conversation. On success it
 * builds a local message from the reply JSON, caches it and appends it to the list. It then either
 * sets the conversation's server id from the reply's pid or just moves its modified time forward.
 * On failure it shows a toast, and both paths do nothing once the activity is finishing.
 */
package com.garvarex.frontend.conversation;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.utils.ConversationUtils;
import com.garvarex.model.utils.Json;
import com.garvarex.model.utils.UIUtilities;

import java.util.ArrayList;

import org.json.JSONObject;

class ForwardMessageCallback implements ResponseCallback {
  
  final ConversationActivity activity;
  
  ForwardMessageCallback(ConversationActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onFailure(JSONObject jsonObject) {
    if (!activity.isFinishing())
      UIUtilities.showToast(activity, activity.getResources().getString(R.string.forward_failed));
  }
  
  @Override
  public void onSuccess(JSONObject jsonObject) {
    if (!activity.isFinishing()) {
      // The message gets its local identity from the conversation's local uuid and a fresh local
      // id before the server values fill in the rest.
      PLTMessage messageObj = new PLTMessage(activity.conversation.getLocalUuid(), activity.conversation.newMessageLocalId());
      messageObj.setValuesFromJson(jsonObject);
      messageObj.appendToCache();
      ArrayList<PLTMessage> messages = new ArrayList<PLTMessage>();
      messages.add(messageObj);
      activity.conversationListView.addMessages(messages, true, true);
      // A server id that is not a valid pid means the conversation is new. In that case the
      // reply's pid and the message time become its info, and the title is refreshed.
      if (!ConversationUtils.isValidPid(activity.conversation.getServerId())) {
        ConversationUtils.setNewConversationInfo(Json.getInteger(jsonObject, "pid"), messageObj.getCreatedAt(), null, activity.conversation);
        activity.updateTitle();
      } else {
        activity.conversation.setModifiedAt(messageObj.getCreatedAt());
        activity.conversation.updateToCache();
      }
    }
  }
}
