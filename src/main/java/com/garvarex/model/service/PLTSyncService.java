/*
 * Periodically pulls message updates from the server, merges them into the local cache and
 * announces changes with local broadcasts. start creates a single-thread scheduler that, every 10
 * seconds unless paused, hops to the activity's UI thread to run a resend pass and a pull;
 * oneshotSync does one delayed pull. Each pull sends the last saved sync version. A response with
 * a higher version is saved, its inbox entries become conversations and messages, purge data is
 * stored, and new notifications raise the unread count. stop shuts down the scheduler and the
 * counting and resend helpers.
 */
package com.garvarex.model.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.garvarex.api.MessageApi;
import com.garvarex.api.ResponseCallback;
import com.garvarex.frontend.notification.model.NotificationSync;
import com.garvarex.model.foundation.PLTConversation;
import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.resend.ResendClient;
import com.garvarex.model.store.CacheStore;
import com.garvarex.model.utils.ConversationCount;
import com.garvarex.model.utils.ConversationUtils;
import com.garvarex.model.utils.Json;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * service to periodically sync messages and broadcast updates locally
 *
 */
public class PLTSyncService
{
	/**
	 * Period used by scheduleAtFixedRate in start; the first run has no initial delay.
	 */
	private static final int MESSSAGE_SYNCING_INTERVAL = 10; // seconds
	
	/**
	 * broadcast events
	 */
	public static final String INBOX_UPDATED_NOTIFICATION = "com.plato.live255.sync.INBOX_UPDATED_NOTIFICATION";
	private static final String TAG = "PLTSyncService";
	public static final String HAS_UNREAD_NOTIFICATION = "com.garvarex.model.service.HAS_UNREAD_NOTIFICATION";
	public static final String CONVERSATION_UNREAD_COUNT = "com.garvarex.model.service.CONVERSATION_UNREAD_COUNT";



	private static PLTSyncService sInstance;
	
	private ScheduledExecutorService mSyncScheduler;
	/**
	 * Sent with every pull and loaded from preferences only in start, so a oneshotSync before
	 * start sends 0.
	 */
	private long mSyncVersion;
	/**
	 * Only skips scheduled ticks; the scheduler keeps running while it is true.
	 */
	boolean mPause = false;
	
	public static class InboxUpdateData 
	{
		public PLTConversation conversation;
		/**
		 * Raw list of the PLTMessage objects inserted for one conversation during a single sync.
		 */
		public List messages;
	}
	
	public static synchronized PLTSyncService instance()
	{
		if (sInstance == null) {
			sInstance = new PLTSyncService();
		}
		
		return sInstance;
	}

	private PLTSyncService()
	{
	}
	
	public void oneshotSync(final Activity activity, int delay){
		// new Handler() binds to the calling thread's looper, so this must be called from a thread
		// that has one, such as the UI thread; delay is in milliseconds.
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				syncRequest(activity);
			}
			
		}, delay);
	}

	public void start(final Activity activity)
	{
		mPause = false;
		// Only the first start after a stop sets anything up; later calls just clear the pause
		// flag.
		if (mSyncScheduler == null) {
			ConversationCount.getInstance().startCount();
			ResendClient.instance().startResend();
			
			mSyncScheduler = Executors.newSingleThreadScheduledExecutor();
			
			mSyncVersion = UserPreference.getSyncServiceVersion(activity);
			mSyncScheduler.scheduleAtFixedRate(new Runnable() { 
			      public void run() { 
					if (!mPause) {
						// Resend and sync run on the UI thread, not on the scheduler thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ResendClient.instance().performResend();
								syncRequest(activity);
							}
						});
					}
			      }
			}, 0, MESSSAGE_SYNCING_INTERVAL, TimeUnit.SECONDS);
		}
	}

	public void stop()
	{
		mPause = true;
		if (mSyncScheduler != null) {
			
			// shutdown stops further periodic runs; a later start builds a fresh scheduler and
			// reloads the version.
			mSyncScheduler.shutdown();
			mSyncScheduler = null;
			
			ConversationCount.getInstance().stopCount();
			ResendClient.instance().stopResend();
		}
	}

	public void pause(){
		mPause = true;
	}

	public void resume() {
		mPause = false;
	}
	
	final void syncRequest(final Activity activity)
	{
		MessageApi.getInstance().pullMessages(mSyncVersion, new ResponseCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				// Drops the response if the activity is finishing or the cache store was closed,
				// because handling it writes to the cache.
				if (activity.isFinishing() || CacheStore.storeWasClosed()) {
					Log.d(TAG, "Main activity was destroyed, do nothing");
				}
				else {
					handleSyncResponse(activity, response);
				}
			}
			
			@Override
			public void onFailure(JSONObject error) {
				Log.e(TAG, "synchronization request failed error: " + 
						(error == null ? "unknown" : error.toString()));
			}
		});
	}

	final void handleSyncResponse(Activity activity, JSONObject object)
	{
		long currentVersion = mSyncVersion;
		// Example: with 40 stored, a response version of 40 or 35 restores 40 and returns, so
		// nothing in the response is applied; a response version of 41 is saved and the rest of
		// the response is handled.
		mSyncVersion = Json.getLong(object, "version");
		if (currentVersion >= mSyncVersion) {
			// no change, restore the old value at last
			mSyncVersion = currentVersion;
			return;
		}
		
		UserPreference.saveSyncServiceVersion(activity, mSyncVersion);
		
		JSONArray array = Json.getJSONArray(object, "inbox");
		if (array != null && array.length() > 0) {
			handleInboxChanges(array);
		}
		
		processPurgeData(activity, object);
		  
		JSONArray notifications = Json.getJSONArray(object, "notifications");
		handleUnreadNotification(notifications);
	}
	
	private void handleInboxChanges(JSONArray inbox) 
	{
		List changes = new ArrayList();
		for (int i = 0; i < inbox.length(); ++i) {
			JSONObject data = Json.getJSONObject(inbox, i);
			
			long conversationId = Json.getLong(data, "id");
			List participants = Json.getLongArray(data, "party");

			// Reuses a cached conversation matched by id and participants; otherwise a new one is
			// filled from the JSON and appended to the cache.
			PLTConversation conversation = ConversationUtils.findConversation(conversationId, participants);
			if (conversation != null) {
				conversation.setValuesFromJson(data);
			}
			else {
				conversation = new PLTConversation();
				conversation.setValuesFromJson(data);
				conversation.appendToCache();
			}
			
			// The id advances only when a message is actually inserted, so ids stay contiguous.
			// Example: starting at 7 with three messages and the middle one rejected, the two
			// inserted messages get 7 and 8.
			long messageId = conversation.newMessageLocalId();
			List insertedMessages = new ArrayList();
			JSONArray messages = Json.getJSONArray(data, "messages");
			
			/* Walk the messages from last to first; each inserted message
			 * takes the next local id
			 */
			for (int j = (messages == null ? 0 : messages.length()) - 1; j >= 0 ; --j) {
				JSONObject msgObj = Json.getJSONObject(messages, j);
				
				PLTMessage message = new PLTMessage(conversation.getLocalUuid(), messageId);
				message.setValuesFromJson(msgObj);
				
				// A false return skips the message: it gets no id and is neither counted nor
				// reported.
				if (message.appendToCache()) {
					insertedMessages.add(message);
					
					messageId++;
				}
			}
			
			if (insertedMessages.size() > 0) {
				ConversationCount.getInstance().addUnreadCount(insertedMessages.size());
				// Because the loop runs backward, the last inserted message came from the lowest
				// JSON index. Its user name fills an empty conversation name, and its creation
				// time becomes the conversation's modified time.
				PLTMessage message = (PLTMessage) insertedMessages.get(insertedMessages.size() - 1);
				if (TextUtils.isEmpty(conversation.getName())) {
					conversation.setName(message.getUserName());
				}
				conversation.setModifiedAt(message.getCreatedAt());
				
				InboxUpdateData updateData = new InboxUpdateData();
				updateData.conversation = conversation;
				updateData.messages = insertedMessages;
				
				changes.add(updateData);
			}
			
			// Runs for every inbox entry, even one with no inserted messages, so the fields set
			// from JSON are persisted.
			conversation.updateToCache();
		}
		
		if (changes.size() > 0) {
			Intent intent = new Intent(PLTSyncService.INBOX_UPDATED_NOTIFICATION);
			// The cast selects the Serializable putExtra overload; receivers read the list under
			// the key "changes".
			intent.putExtra("changes", (ArrayList) changes);
			LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(intent);
		}
	}

	private void processPurgeData(Activity activity, JSONObject object) 
	{
		if (object.has("purge")) {
			// Stored only when the key is present; the activity parameter is not used.
			UserPreference.savePurgeData(AppContext.getContext(), Json.getJSONObject(object, "purge"));
		}
	}
	
	 private void handleUnreadNotification(JSONArray notificationJson) 
	 {
		if (notificationJson == null || notificationJson.length() == 0)
			return;
		
		NotificationSync.parseNotifications(notificationJson);
		
		Context context = AppContext.getContext();
		int count = UserPreference.getUnreadNotificationCount(context);
		// Each element of the array adds one. Example: a stored count of 3 plus an array of 2
		// saves 5, and 5 is broadcast under "count".
		count += notificationJson.length();
		UserPreference.saveUnreadNotificationCount(context, count);
		
		Intent intent = new Intent(HAS_UNREAD_NOTIFICATION);
		intent.putExtra("count", UserPreference.getUnreadNotificationCount(context));
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

	 }

}
