/*
 * Completes a photo send in the same steps as SendLocationCallback. The reply fills the message, a
 * missing valid server id is taken from the reply's pid with a title refresh, and the outcome goes
 * to PendingMessageTracker under the conversation's local uuid.
 */
package com.garvarex.frontend.conversation;

import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.utils.ConversationUtils;
import com.garvarex.model.utils.Json;

import org.json.JSONObject;

class SendPhotoCallback implements ResponseCallback {

  final ConversationActivity activity;
  final PLTMessage message;
  
  SendPhotoCallback(ConversationActivity activity, PLTMessage message) {
    this.activity = activity;
    this.message = message;
  }
  
  @Override
  public void onSuccess(JSONObject json) {
    message.setValuesFromJson(json);
    if (!ConversationUtils.isValidPid(activity.conversation.getServerId())) {
      ConversationUtils.setNewConversationInfo(Json.getInteger(json, "pid"), message.getCreatedAt(), null, activity.conversation);
      activity.updateTitle();
    }
    // Success is reported only after the message holds the server's values, so the tracker
    // receives the updated message.
    PendingMessageTracker.onMessageSent(activity.conversation.getLocalUuid(), message, true);
  }
  
  @Override
  public void onFailure(JSONObject json) {
    Log.v(ConversationActivity.TAG, "json = " + (json == null ? "send photo failure" : json));
    PendingMessageTracker.onMessageSent(activity.conversation.getLocalUuid(), message, false);
  }
  };
