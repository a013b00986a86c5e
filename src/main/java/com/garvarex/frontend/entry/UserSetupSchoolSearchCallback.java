/*
 * Handles school-search responses for the user-setup screen. A response is accepted only if its
 * request time is not older than activity.lastRequestTime; it then becomes the latest handled
 * time, the add-school row is switched on and the JSON is passed to parseSchools. Failures show a
 * network-error toast while the activity is still open and are always logged.
 */
package com.garvarex.frontend.entry;

import android.util.Log;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.model.utils.UIUtilities;

import org.json.JSONObject;

class UserSetupSchoolSearchCallback implements ResponseCallback {
    final long requestTime;
    final UserSetupActivity activity;

    UserSetupSchoolSearchCallback(UserSetupActivity owner, long requestTime) {
        this.activity = owner;
        this.requestTime = requestTime;
    }

    @Override
    public void onSuccess(JSONObject json) {
        // responses older than the latest handled request are ignored
        if (activity.isFinishing() || requestTime < activity.lastRequestTime){return;}

        // With a request at time 5 arriving after one at time 7 was handled, 5 < 7 and it was
        // dropped above; an equal time passes.
        activity.lastRequestTime = requestTime;

        // Every accepted response turns on the add-school row, so the call inside the zero-count
        // branch leaves it unchanged.
        activity.setShowAddSchoolItem(true);
        int count = activity.parseSchools(json).length();
        if (count == 0){
            activity.setShowAddSchoolItem(true);
        }
    }

    @Override
    public void onFailure(JSONObject json) {
        if (!activity.isFinishing()) {
            UIUtilities.showToast(activity, R.string.net_error);
        }
        // Logged even when the activity is finishing and the toast was skipped.
        Log.e(UserSetupActivity.TAG, "searchSchools failed");
    }
}
