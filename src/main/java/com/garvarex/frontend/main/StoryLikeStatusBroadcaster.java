/*
 * Runnable that sends an UPDATE_STORY_LIKE_STATUS intent with no extras through
 * LocalBroadcastManager, so only receivers registered with it in this process get it.
 */
package com.garvarex.frontend.main;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

class StoryLikeStatusBroadcaster implements Runnable {
	private final MainActivity activity;

	StoryLikeStatusBroadcaster(MainActivity act){
		activity = act;
	}
	
	@Override
	public void run() {
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("UPDATE_STORY_LIKE_STATUS"));			
	}

}
