/*
 * Broadcast receiver that ties the sync service and media uploads to activity lifecycle
 * broadcasts. A resume starts both with this activity. A pause or stop halts them only when the
 * application as a whole reports it is in the background. Other actions are ignored.
 */
package com.garvarex.frontend.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvarex.model.application.GarvarexApplication;
import com.garvarex.model.service.PLTSyncService;
import com.garvarex.model.streaming.MediaUploadManager;

class ActivityStateReceiver extends BroadcastReceiver {

	private final MainActivity activity;
	
	ActivityStateReceiver(MainActivity act){
		activity = act;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(GarvarexApplication.ACTIVITY_LIFECYLE_RESUME)) {
			// Starting happens on every resume broadcast, not just the first, and passes this
			// activity as the context.
			PLTSyncService.instance().start(activity);
			MediaUploadManager.instance().start(activity);
		} else if (action.equals(GarvarexApplication.ACTIVITY_LIFECYLE_PAUSE)
				| action.equals(GarvarexApplication.ACTIVITY_LIFECYLE_STOP)) {
			// if application in background, stop syncing and uploads
			if (GarvarexApplication.getInstance().isApplicationInBackgournd()) {
				PLTSyncService.instance().stop();
				MediaUploadManager.instance().stop();
			} 
		} 
	}
}
