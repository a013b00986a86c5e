/*
 * Handles the history request for the nearest hotspot and passes its messages, together with the
 * count of all hotspots found, to notifyHotspotResult.
 */
package com.garvarex.frontend.location;

import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.hotspotmessage.HotspotMessage;
import com.garvarex.model.utils.Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class HotspotMessageCallback implements ResponseCallback {

    final ArrayList hotspots;
    final HotspotQueryCallback parent;

    HotspotMessageCallback(HotspotQueryCallback parent, ArrayList hotspots) {
        this.parent = parent;
        this.hotspots = hotspots;
    }

    @Override
    public void onSuccess(JSONObject response) {
        ArrayList messages = new ArrayList();

        JSONArray data = Json.getJSONArray(response, "data");
        if (data != null) {
            // Walks from the end and stops after two entries, so it keeps the last two in their
            // original order. Example: five entries add index 4, then 3 in front of it, then stop
            // at 2, giving [3, 4].
            for (int i = data.length() - 1; i >= 0; --i) {
                if (i < data.length() - 2) {
                    break;
                }
                JSONObject jsonMessage = Json.getJSONObject(data, i);
                messages.add(0, HotspotMessage.messageWithData(jsonMessage));
            }
        }

        HotspotUtils.notifyHotspotResult(this.parent.activity, messages, hotspots.size(), parent.callback);
    }

    @Override
    public void onFailure(JSONObject response) {
        Log.e(HotspotUtils.LOG_TAG, "getHotspotMessages failed");
        // Null messages make notifyHotspotResult fall back to the count prompt when any hotspot
        // exists.
        HotspotUtils.notifyHotspotResult(this.parent.activity, null, hotspots.size(), parent.callback);
    }
}
