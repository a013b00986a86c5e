/*
 * Receives broadcasts and opens each intent's url extra in a browser from ConversationActivity.
 */
package com.garvarex.frontend.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvarex.model.utils.InternalUriHelper;

class UrlOpenReceiver extends BroadcastReceiver {
	
	final ConversationActivity activity;
	
	UrlOpenReceiver(ConversationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent must carry extras, since getExtras() is dereferenced directly.
		String intentUrl = intent.getExtras().getString("url");
		InternalUriHelper.openUrlInBrowser(activity, intentUrl);
	}
	
}
