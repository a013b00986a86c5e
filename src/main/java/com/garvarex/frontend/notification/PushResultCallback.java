/*
 * Receives the result of registering the push client ID. Success does nothing, and failure only
 * logs an error under the receiver's tag; nothing is retried.
 */
package com.garvarex.frontend.notification;

import android.util.Log;

import com.garvarex.api.ResponseCallback;

import org.json.JSONObject;

class PushResultCallback implements ResponseCallback {
	final GexinMsgReceiver receiver;

	PushResultCallback(GexinMsgReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onSuccess(JSONObject rstData) {
	}

	@Override
	public void onFailure(JSONObject rstData) {
		Log.e(GexinMsgReceiver.TAG, "postGetuiClientId failed");
	}
}
