/*
 * Resolves the located spot from a single-spot query and reports it to a HotspotSelectListener. A
 * malformed location or a failed request yields null. An id already in the model yields that
 * existing spot. Otherwise a new spot is built, sized against the model's user-count range, added
 * to the model and returned.
 */
package com.garvarex.frontend.location;

import android.text.TextUtils;
import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.location.HotspotModel.Hotspot;
import com.garvarex.model.utils.Json;

import org.json.JSONArray;
import org.json.JSONObject;

class HotspotQueryCallback2 implements ResponseCallback {
  HotspotQueryCallback2(HotspotActivity activity, HotspotSelectListener callback) {
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public void onSuccess(JSONObject response) {
    if (activity.isFinishing()) {
      return;
    }

    // parse the spot
    JSONObject location = Json.getJSONObject(response, "location");
    JSONArray coordinates = Json.getJSONArray(location, "coordinates");
    if (coordinates == null || coordinates.length() != 2) {
      // no valid spot
      callback.onHotspotSelected(null);
      return;
    }

    // see if the spot exists
    String spot_id = Json.getString(response, "id");
    int maxnum = 0;
    int minnum = Integer.MAX_VALUE;
    for (int i = 0; i < activity.hotspotModel.getHotspotCount(); i++) {
      Hotspot spot = activity.hotspotModel.getHotspot(i);
      if (TextUtils.equals(spot_id, spot.getSpotid())) {
        // spot exists, callback return
        callback.onHotspotSelected(spot);
        return;
      }
      maxnum = spot.getPeopleCount() > maxnum ? spot.getPeopleCount() : maxnum;
      minnum = spot.getPeopleCount() < minnum ? spot.getPeopleCount() : minnum;
    }

    // spot not exist, construct a one
    double longitude = Json.getDouble(coordinates, 0);
    double latitude = Json.getDouble(coordinates, 1);
    int user_count = Json.getInteger(response, "user_count");
    Hotspot spot = new Hotspot(spot_id, longitude, latitude, user_count,
            Json.getDouble(response, "min_radius"), activity.baseLength);

    // redo radius assignment
    minnum = Math.min(minnum, user_count);
    maxnum = Math.max(maxnum, user_count);
    // Same five-step scale as the list callback, but only the new spot gets a length. For example,
    // existing counts 2..12 plus a new 20 give delta (18+4)/5 = 4 and idx 4. With an empty model,
    // min and max both equal the new count, so delta is 0.
    int span = 5, delta = (maxnum - minnum + span - 1) / span;
    if (delta > 0) {
      int idx = (user_count - minnum) / delta;
      spot.setLength(activity.baseLength + idx * activity.lengthStep);
    }
    activity.hotspotModel.addHotspot(spot);
    callback.onHotspotSelected(spot);
  }

  @Override
  public void onFailure(JSONObject error) {
    Log.e(HotspotActivity.TAG, "queryLocatedHotspot failed");
    if (activity.isFinishing()) {
      return;
    }

    // callback return
    callback.onHotspotSelected(null);
  }

  final HotspotActivity activity;

  final HotspotSelectListener callback;
}
