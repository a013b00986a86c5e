/*
 * Handles the hotspot list response. It records the response time, rebuilds the activity's hotspot
 * model from the "data" array, and sets each spot's ring length from its user count. It then
 * either draws the spots directly or first resolves the located spot through a query whose
 * HotspotReplaceListener draws them later. Status becomes 1 when spots exist and 2 when none do. A
 * failed request sets 2 only if the model is still empty, so spots from an earlier load are kept.
 */
package com.garvarex.frontend.location;

import android.util.Log;

import com.garvarex.model.location.HotspotModel.Hotspot;
import com.garvarex.model.utils.Json;

import org.json.JSONArray;
import org.json.JSONObject;

class HotspotListCallback2 implements HotspotResponseCallback {
  HotspotListCallback2(HotspotActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onHotspotsReceived(Long time, JSONObject response) {
    // A finishing activity ignores the response, leaving the model and the timestamp untouched.
    if (activity.isFinishing()) {
      return;
    }
    activity.hotspotsTimestamp = time;

    activity.hotspotModel.clear();

    // parse data
    int maxnum = 0;
    int minnum = Integer.MAX_VALUE;
    JSONArray spots = Json.getJSONArray(response, "data");
    if (spots != null) {
      for (int i = 0; i < spots.length(); i++) {
        JSONObject item = Json.getJSONObject(spots, i);
        JSONObject location = Json.getJSONObject(item, "location");
        JSONArray coordinates = Json.getJSONArray(location, "coordinates");
        // Entries without exactly two coordinates are skipped and do not count toward min or max;
        // index 0 is longitude and index 1 is latitude.
        if (coordinates == null || coordinates.length() != 2) {
          continue;
        }
        double longitude = Json.getDouble(coordinates, 0);
        double latitude = Json.getDouble(coordinates, 1);
        int user_count = Json.getInteger(item, "user_count");
        maxnum = user_count > maxnum ?
                user_count : maxnum;
        minnum = user_count < minnum ?
                user_count : minnum;
        Hotspot spot = new Hotspot(
                Json.getString(item, "id"),
                longitude,
                latitude,
                user_count,
                Json.getDouble(item, "min_radius"),
                activity.baseLength);
        activity.hotspotModel.addHotspot(spot);
      }
    }

    activity.clearHotspotViews();

    if (activity.hotspotModel.getHotspotCount() > 0) {
      // assign spot ring lengths in five steps between the smallest and largest user count
      int span = 5;
      // Ceiling of range/5, so idx stays within 0..5. For example, counts 3..18 give delta
      // (15+4)/5 = 3, and the 18-user spot gets idx 5. Equal counts give delta 0, so setLength is
      // never called and every spot keeps the length it was constructed with.
      int delta = (maxnum - minnum + span - 1) / span;
      if (delta > 0) {
        for (int i = 0; i < activity.hotspotModel.getHotspotCount(); i++) {
          Hotspot spot = activity.hotspotModel.getHotspot(i);
          int idx = (spot.getPeopleCount() - minnum) / delta;
          spot.setLength(activity.baseLength + idx * activity.lengthStep);
        }
      }

      if (activity.locatedHotspot != null) {
        // resolve the located spot before drawing
        activity.queryLocatedHotspot(activity.hotspotModel, new HotspotReplaceListener(this));

      } else {
        activity.showHotspots(activity.hotspotModel);
      }

      // change status: data ready
      activity.statusManager.setStatus(activity, 1);

    } else {
      // change status: no data
      activity.statusManager.setStatus(activity, 2);
    }
  }

  @Override
  public void onHotspotsFailed(JSONObject error) {
    Log.e(HotspotActivity.TAG, "getHotspots failed");
    if (activity.isFinishing()) {
      return;
    }

    if (activity.hotspotModel.getHotspotCount() == 0) {
      // change status: no data
      activity.statusManager.setStatus(activity, 2);
    }
  }

  final HotspotActivity activity;
}
