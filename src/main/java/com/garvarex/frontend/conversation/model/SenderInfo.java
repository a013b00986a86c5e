/*
 * Serializable holder for a sender string, a timestamp and a label, with plain getters and setters
 * and no checks on any field.
 */
package com.garvarex.frontend.conversation.model;

import java.io.Serializable;

public class SenderInfo implements Serializable{

	private String sender;
	private long timestamp;
	private String label;

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSender() {
		return sender;
	}
}
