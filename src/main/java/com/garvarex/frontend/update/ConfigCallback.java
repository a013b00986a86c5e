/*
 * Handles the version-check reply on the path that must not prompt for an update: a non-null
 * success only stores the streaming backend through UpdateChecker.applyStreamingConfig, and a
 * failure is only logged, and neither does anything once the activity is finishing.
 */
package com.garvarex.frontend.update;

import android.app.Activity;
import android.util.Log;

import com.garvarex.api.ResponseCallback;

import org.json.JSONObject;

final class ConfigCallback implements ResponseCallback {
    final Activity activity;

    ConfigCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (!activity.isFinishing() && response != null) {
            UpdateChecker.applyStreamingConfig(activity,response);
        }
    }

    @Override
    public void onFailure(JSONObject error) {
        if (!activity.isFinishing()) {
            Log.e(UpdateChecker.TAG, "checkAppNewVersion failed");
        }
    }
}
