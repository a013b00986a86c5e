/*
 * Receives a message's send outcome; PendingMessageTracker calls it from onMessageSent.
 */
package com.garvarex.frontend.conversation;

import com.garvarex.model.foundation.PLTMessage;

public interface MessageStatusListener {
	public void onMessageStatus(PLTMessage message, boolean succeed);
}
