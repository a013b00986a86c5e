/*
 * Marks a wrapped message as local and exposes its raw content, which text rows display.
 */
package com.garvarex.frontend.conversation.model;

import com.garvarex.model.foundation.PLTMessage;

public class LocalMessage extends BaseMessage {

	public LocalMessage(PLTMessage message) {
		super(message);
		local = true;
	}

	public String getContent() {
		return message.getContent();
	}
}
