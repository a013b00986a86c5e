/*
 * Handles the server reply to sending one message from ConversationActivity. On success it copies
 * the reply's fields into the message and, if the conversation had no valid server id, records the
 * returned pid and refreshes the title. Both outcomes are reported to PendingMessageTracker. A
 * reply that arrives while the activity is finishing is ignored, so its tracker entry stays.
 */
package com.garvarex.frontend.conversation;

import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.utils.ConversationUtils;
import com.garvarex.model.utils.Json;

import org.json.JSONObject;

class SendMessageCallback implements ResponseCallback {

	final ConversationActivity activity;
	final PLTMessage message;
	
	SendMessageCallback(ConversationActivity activity, PLTMessage message) {
		this.activity = activity;
		this.message = message;
	}
	
	@Override
	public void onSuccess(JSONObject json) {
		if (!activity.isFinishing()) {
			message.setValuesFromJson(json);
			
			// The reply's pid and the message's creation time are passed to
			// setNewConversationInfo, and the activity title is refreshed afterwards.
			if (!ConversationUtils.isValidPid(activity.conversation.getServerId())) {
				ConversationUtils.setNewConversationInfo(Json.getInteger(json,
						"pid").intValue(), message.getCreatedAt(), null,
						activity.conversation);
				activity.updateTitle();
			}
			
			PendingMessageTracker.onMessageSent(activity.conversation.getLocalUuid(), message, true);
		}
	}

	@Override
	public void onFailure(JSONObject json) {
		Log.v(ConversationActivity.TAG,
				"json = "
						+ (json == null ? "send text failure" : json.toString()));
		if (!activity.isFinishing()) {
			PendingMessageTracker.onMessageSent(activity.conversation.getLocalUuid(), message, false);
		}
	}
}
