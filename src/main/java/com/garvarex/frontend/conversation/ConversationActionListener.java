/*
 * Callbacks a conversation list raises toward its host. Taps on typed message rows pass the
 * message object, and a forward request carries the conversation server id and message server id.
 * Resend passes the whole row, and list gesture events report touch-up, drag start and readiness.
 * getHostActivity exposes the Activity that owns the list.
 */
package com.garvarex.frontend.conversation;

import android.app.Activity;

import com.garvarex.frontend.conversation.model.BaseMessage;
import com.garvarex.frontend.conversation.model.ImageMessage;
import com.garvarex.frontend.conversation.model.JsonMessage;
import com.garvarex.frontend.conversation.model.LinkMessage;
import com.garvarex.frontend.conversation.model.UserCardMessage;

public interface ConversationActionListener {
	
	public void onForwardRequested(long fromConversation, long messageId);
	
	public void onMessageResend(BaseMessage message);
	
	public void onPictureClicked(ImageMessage message);
	
	public void onNameCardClicked(UserCardMessage message);
	
	public void onWebClicked(LinkMessage message);
	
	public void onLocationClicked(JsonMessage message);
	
	public void onItemMenu(int position);

	public void onListTouchUp();

	public void onListDragStarted();

	public void onListReady();

	public Activity getHostActivity();
}
