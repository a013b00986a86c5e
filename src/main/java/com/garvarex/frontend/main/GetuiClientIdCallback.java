/*
 * Response callback for posting the push client id. Success is ignored and failure is only logged
 * under the main activity's tag, so nothing is retried or shown to the user.
 */
package com.garvarex.frontend.main;

import android.util.Log;

import com.garvarex.api.ResponseCallback;

import org.json.JSONObject;

class GetuiClientIdCallback implements ResponseCallback{
	private final MainActivity activity;

	GetuiClientIdCallback(MainActivity act){
		activity = act;
	}
	
	public void onSuccess(JSONObject result) {
	}

	public void onFailure(JSONObject result) {
		Log.e(MainActivity.TAG, "postGetuiClientId failed");
	}
}
