/*
 * Exposes the wrapped message's raw content as text; its protected constructor passes null as the
 * wrapped message.
 */
package com.garvarex.frontend.conversation.model;

public class TextMessage extends BaseMessage {

	public String getContent() {
		return message.getContent();
	}

	protected TextMessage() {
		super(null);
	}
}
