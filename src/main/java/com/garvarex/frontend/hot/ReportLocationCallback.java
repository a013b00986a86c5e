/*
 * Receives the server's answer to the geo update sent from LocationReportListener. Success and
 * failure each only write one log line under HotFragment2's tag.
 */
package com.garvarex.frontend.hot;

import com.garvarex.api.ResponseCallback;

import org.json.JSONObject;

class ReportLocationCallback implements ResponseCallback {
    final LocationReportListener locationListener;

    ReportLocationCallback(LocationReportListener locationListener) {
        this.locationListener = locationListener;
    }

    @Override
    public void onSuccess(JSONObject response) {
        android.util.Log.d(HotFragment2.TAG, "reportLocation succeeded");
    }

    @Override
    public void onFailure(JSONObject errorResponse) {
        android.util.Log.e(HotFragment2.TAG, "reportLocation failed");
    }
}
