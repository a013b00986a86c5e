/*
 * Implements the send-status listener by passing each result's local id and outcome to the
 * activity's conversation list view, which marks the matching row Normal or Failure.
 */
package com.garvarex.frontend.conversation;

import com.garvarex.model.foundation.PLTMessage;

class MessageStatusForwarder implements MessageStatusListener {
	
	final ConversationActivity activity;
	
	MessageStatusForwarder(ConversationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onMessageStatus(PLTMessage message, boolean succeed) {
		activity.conversationListView.updateMessageStatus(message.getLocalId(), succeed);
	}
}
