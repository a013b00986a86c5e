/*
 * Wraps a PLTMessage with display flags for the conversation list and forwards id, sender and time
 * getters to it. Alignment is worked out by comparing the sender with the stored user id.
 */
package com.garvarex.frontend.conversation.model;

import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.foundation.PLTMessage.PLTMessageType;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.service.AppContext;

import java.util.Date;

public class BaseMessage {

	public PLTMessage message;
	public boolean local = false;
	public boolean showAvatar = true;
	public boolean showBubble = true;
	/**
	 * When true, the bind methods hide the row's time header with GONE.
	 */
	public boolean hideTimeFrame;
	public boolean expanded;

	public BaseMessage(PLTMessage message) {
		this.message = message;
	}

	public long getConsServerId() {
		return message.getConsServerId();
	}

	public long getServerId() {
		return message.getServerId();
	}

	public long getUserId() {
		return message.getUserId();
	}

	public String getUserName() {
		return message.getUserName();
	}

	public Date getCreatedAt() {
		return message.getCreatedAt();
	}

	/**
	 * A message whose user id equals the stored user id aligns right; any other aligns left. The
	 * preference is read again on each call.
	 */
	public MessageAlignment getAlignment() {
		boolean isOwn = getUserId() == UserPreference.getUserId(AppContext
				.getContext());
		return isOwn ? MessageAlignment.ViewAlginmentRight
				: MessageAlignment.ViewAlignmentLeft;
	}

	/**
	 * Only failed Text or Picture messages can be resent; a failed message of any other type
	 * returns false.
	 */
	public boolean isResendable() {
		return message.getStatus() == PLTMessage.MessageStatus_Failure
				&& (message.getType() == PLTMessageType.Text || message
						.getType() == PLTMessageType.Picture);
	}
}
