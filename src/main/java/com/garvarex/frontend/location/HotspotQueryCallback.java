/*
 * Turns the raw hotspot response into Hotspot objects, picks the one nearest the position given at
 * construction, and requests that spot's message history. The full list goes to
 * HotspotMessageCallback so the final result can report how many hotspots exist. With no usable
 * hotspot, or on failure, callback gets onNoHotspots if it is set.
 */
package com.garvarex.frontend.location;

import android.app.Activity;
import android.util.Log;

import com.garvarex.api.ApiService;
import com.garvarex.model.location.HotspotModel;
import com.garvarex.model.utils.Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class HotspotQueryCallback implements HotspotResponseCallback {

    final double lng;
    final double lat;
    final HotspotListCallback callback;
    final Activity activity;

    HotspotQueryCallback(
            double lng,
            double lat,
            HotspotListCallback callback,
            final Activity activity
    ) {
        this.lng = lng;
        this.lat = lat;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onHotspotsReceived(Long transactionID, JSONObject response) {
        // Entries without a two-element coordinates array are skipped. Values 0 and 1 of
        // coordinates go to the Hotspot constructor in that order, and the last argument is always
        // 1.0.
        final ArrayList hotspots = new ArrayList();
        JSONArray array = Json.getJSONArray(response, "data");
        if (array != null) {
            for (int index = 0; index < array.length(); ++index) {
                JSONObject entry = Json.getJSONObject(array, index);
                JSONObject location = Json.getJSONObject(entry, "location");
                JSONArray jsonpoint = Json.getJSONArray(location, "coordinates");
                if (jsonpoint == null || jsonpoint.length() != 2) {
                    continue;
                }
                double x = Json.getDouble(jsonpoint, 0);
                double y = Json.getDouble(jsonpoint, 1);
                int numberOfPeople = Json.getInteger(entry, "user_count");
                hotspots.add(new HotspotModel.Hotspot(
                        Json.getString(entry, "id"),
                        x,
                        y,
                        numberOfPeople,
                        Json.getDouble(entry, "min_radius"),
                        1.0
                ));
            }
        }

        // Null when no entry parsed, which ends the query here without the history request.
        final HotspotModel.Hotspot nearestSpot = HotspotUtils.findNearestHotspot(lng,
                lat, hotspots);
        if (nearestSpot == null) {
            if (callback != null) {
                callback.onNoHotspots();
            }
            return;
        }

        // The history answer goes to HotspotMessageCallback, which reaches the same callback
        // through notifyHotspotResult.
        ApiService.getInstance().getHotspotHistory(nearestSpot.getSpotid(),
                null, null, new HotspotMessageCallback(this, hotspots));
    }

    @Override
    public void onHotspotsFailed(JSONObject response) {
        Log.e(HotspotUtils.LOG_TAG, "getHotspots failed");
        if (callback != null) {
            callback.onNoHotspots();
        }
    }
}
