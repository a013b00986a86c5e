/*
 * Tracks messages whose send is in flight in a lazily created static singleton. Entries are keyed
 * by the conversation's local uuid followed by the message's local id. putPending records a
 * message against its conversation. onMessageSent, called by SendMessageCallback, sets the
 * message's final status and server conversation id, writes it to cache, and moves the
 * conversation's modified time forward on success. It then broadcasts if that message is the
 * conversation's last one and notifies the listener. isPending lets the list view tell a live
 * upload from a stale one. The singleton is dropped once it has no listener and no entries.
 */
package com.garvarex.frontend.conversation;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.garvarex.model.foundation.PLTConversation;
import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.service.AppContext;

import java.util.HashMap;

public class PendingMessageTracker {
	private MessageStatusListener listener;
	private HashMap pendingConversations;
	
	private static PendingMessageTracker instance = null;
	
	public static void setListener(MessageStatusListener listener) {
		instance = getInstance();
		instance.listener = listener;
	}
	
	public static void clearListener() {
		if (instance != null) {
			instance.listener = null;
			releaseIfIdle();
		}
	}
	
	public static void putPending(long msgId, PLTConversation conversation) {
		instance = getInstance();
		
		if (instance.pendingConversations == null) {
			instance.pendingConversations = new HashMap();
		}
		// For uuid u and message id 42 the key is u followed by "42".
		instance.pendingConversations.put(buildKey(conversation.getLocalUuid(), msgId), conversation);
	}
	
	public static void onMessageSent(String conUUId, PLTMessage message, boolean succeed) {
		if (instance != null) {
			String key = buildKey(conUUId, message.getLocalId());
			PLTConversation conversation = instance.pendingConversations == null ? null
					: (PLTConversation) instance.pendingConversations.get(key);
			if (conversation != null) {
				if (succeed) {
					// The conversation's modified time only moves forward, and the conversation is
					// rewritten to cache only when it changes.
					if (conversation.getModifiedAt().getTime() < message.getCreatedAt().getTime()) {
						conversation.setModifiedAt(message.getCreatedAt());
						conversation.updateToCache();
					}
					message.setStatus(PLTMessage.MessageStatus_Normal);
				} else {
					message.setStatus(PLTMessage.MessageStatus_Failure);
				}
				message.setConsServerId(conversation.getServerId());
				message.updateToCache();

				broadcastLastMessageStatus(conversation, message);

				instance.pendingConversations.remove(key);
			}
			
			// The listener hears every call made while the instance exists, whether or not the
			// message was tracked.
			if (instance.listener != null) {
				instance.listener.onMessageStatus(message, succeed);
			}
			
			releaseIfIdle();
		}
	}
	
	public static boolean isPending(String conUUId, long msgId) {
		if (instance == null || instance.pendingConversations == null) return false;

		PLTConversation conversation = (PLTConversation) instance.pendingConversations.get(buildKey(conUUId, msgId));
		
		return conversation != null;
	}

	private static void broadcastLastMessageStatus(PLTConversation conversation, PLTMessage message) {
		PLTMessage lastMessage = conversation.getLastMessage();
		// Broadcasts only when this message is the conversation's last message by local id. The
		// broadcast carries the uuid and the server id as a string.
		if(lastMessage != null && lastMessage.getLocalId() == message.getLocalId()) {
			Intent i = new Intent("com.garvarex.frontend.conversation.sync.CONCERSATION_LAST_MESSAGE_STATUS_CHANGE");
			i.putExtra("conUUId", conversation.getLocalUuid());
			i.putExtra("serId", String.valueOf(conversation.getServerId()));
			LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(i);
		}
	}
	
	/**
	 * Clearing instance lets a later putPending or setListener start from an empty tracker.
	 */
	private static void releaseIfIdle() {
		if (instance != null && instance.listener == null
				&& (instance.pendingConversations == null
				|| instance.pendingConversations.size() == 0)) {
			instance = null;
		}
	}
	
	private static PendingMessageTracker getInstance() {
		if (instance == null) {
			instance = new PendingMessageTracker();
		}
		
		return instance;
	}
	
	private static String buildKey(String conUUId, long msgId) {
		return conUUId + msgId;
	}
}
