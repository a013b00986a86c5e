/*
 * Completes a location send. On success it copies the reply into the message, sets the
 * conversation's server id from the reply's pid when it has no valid one yet, and reports success
 * to PendingMessageTracker. A failure is logged and reported. Neither path checks whether the
 * activity is finishing.
 */
package com.garvarex.frontend.conversation;

import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.utils.ConversationUtils;
import com.garvarex.model.utils.Json;

import org.json.JSONObject;

class SendLocationCallback implements ResponseCallback {
  
  final ConversationActivity activity;
  final PLTMessage message;
  
  SendLocationCallback(ConversationActivity activity, PLTMessage message) {
    this.activity = activity;
    this.message = message;
  }

  @Override
  public void onSuccess(JSONObject jsonObject) {
    message.setValuesFromJson(jsonObject);
    if (!ConversationUtils.isValidPid(activity.conversation.getServerId())) {
      ConversationUtils.setNewConversationInfo(Json.getInteger(jsonObject, "pid"), message.getCreatedAt(), null, activity.conversation);
      activity.updateTitle();
    }
    PendingMessageTracker.onMessageSent(activity.conversation.getLocalUuid(), this.message, true);
  }
  
  @Override
  public void onFailure(JSONObject jsonObject) {
    // A null reply logs fixed text in place of the JSON.
    Log.v(ConversationActivity.TAG, "json = " + (jsonObject == null ? "send location failure" : jsonObject));
    PendingMessageTracker.onMessageSent(activity.conversation.getLocalUuid(), this.message, false);
  }
}
