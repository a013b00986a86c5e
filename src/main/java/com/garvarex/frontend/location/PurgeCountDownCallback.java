/*
 * Saves the purge countdown response in user preferences. A null response or a finishing activity
 * skips the save, and a failed request is only logged, so any earlier saved data stays in place.
 */
package com.garvarex.frontend.location;

import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.preference.UserPreference;

import org.json.JSONObject;

class PurgeCountDownCallback implements ResponseCallback {
  PurgeCountDownCallback(HotspotActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(JSONObject response) {
    if (response != null && !activity.isFinishing()) {
      UserPreference.savePurgeData(activity, response);
    }
  }

  @Override
  public void onFailure(JSONObject error) {
    Log.e(HotspotActivity.TAG, "getPurgeCountDown failed");
  }

  final HotspotActivity activity;
}
