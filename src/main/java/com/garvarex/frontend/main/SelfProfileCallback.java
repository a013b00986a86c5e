/*
 * Saves parts of the user's own profile response to preferences: the status string as credit
 * status and the prefs object as the hotspot check. Nothing is saved once the activity is
 * finishing, and failures are only logged.
 */
package com.garvarex.frontend.main;

import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.utils.Json;

import org.json.JSONObject;

class SelfProfileCallback implements ResponseCallback{
	private final MainActivity activity;

	SelfProfileCallback(MainActivity act){
		activity = act;
	}
	
	public void onSuccess(JSONObject result) {
		if (!activity.isFinishing()) {
			UserPreference.saveCreditStatus(activity,
					Json.getString(result, "status"));
			UserPreference.saveHotspotCheck(activity,
					Json.getJSONObject(result, "prefs"));
		}
	}

	public void onFailure(JSONObject result) {
		Log.e(MainActivity.TAG, "getSelfProfile failed");
	}
}
