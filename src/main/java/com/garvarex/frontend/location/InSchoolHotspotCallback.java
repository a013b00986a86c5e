/*
 * Adapts the API's ResponseCallback to HotspotResponseCallback: it passes a null id on success and
 * logs a failure before forwarding it. With a null callback, nothing is forwarded.
 */
package com.garvarex.frontend.location;

import android.util.Log;

import com.garvarex.api.ResponseCallback;

import org.json.JSONObject;

final class InSchoolHotspotCallback implements ResponseCallback {

    final HotspotResponseCallback callback;

    InSchoolHotspotCallback(HotspotResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (callback != null) {
            callback.onHotspotsReceived(null, response);
        }
    }

    @Override
    public void onFailure(JSONObject response) {
        Log.e(HotspotUtils.LOG_TAG, "getInSchoolHotspots failed");
        if (callback != null) {
            callback.onHotspotsFailed(response);
        }
    }
}
