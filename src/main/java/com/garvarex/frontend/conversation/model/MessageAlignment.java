/*
 * Side a message row sits on; BaseMessage picks right for the user's own messages.
 */
package com.garvarex.frontend.conversation.model;

public enum MessageAlignment {
	ViewAlignmentLeft, ViewAlginmentRight
}
