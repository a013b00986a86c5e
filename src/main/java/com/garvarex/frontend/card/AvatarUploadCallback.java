/*
 * Handles the avatar upload response. On success it stores the returned avatar_url in user
 * preferences unless the activity is finishing; on failure it only logs the error payload.
 */
package com.garvarex.frontend.card;

import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.utils.Json;

import org.json.JSONObject;

class AvatarUploadCallback implements ResponseCallback {

    final SignInUserProfileActivity activity;

    AvatarUploadCallback(SignInUserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        if (!activity.isFinishing()) {
            UserPreference.saveAvatarUrl(activity, Json.getString(result, "avatar_url"));
        }
    }

    @Override
    public void onFailure(JSONObject error) {
        Log.e("SignInUserProfileActivity", "upload avatar failed: " + error);
    }
}
