/*
 * Reply handler for the user-location report: success is ignored, and failure only logs under the
 * hotspot activity's tag, so a failed report is not retried here.
 */
package com.garvarex.frontend.location;

import android.util.Log;

import com.garvarex.api.ResponseCallback;

import org.json.JSONObject;

class ReportLocationCallback implements ResponseCallback {
    final HotspotLocationListener parent;

    ReportLocationCallback(HotspotLocationListener inner) {
        parent = inner;
    }

    @Override
    public void onSuccess(JSONObject obj) {
        // No action needed on success
    }

    @Override
    public void onFailure(JSONObject error) {
        Log.e(HotspotActivity.TAG, "reportLocation failed");
    }
}
