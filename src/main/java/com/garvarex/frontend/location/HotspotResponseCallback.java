/*
 * Receives the raw hotspot list response, or the failure response, from the hotspot request.
 */
package com.garvarex.frontend.location;

import org.json.JSONObject;

public interface HotspotResponseCallback {
    void onHotspotsReceived(Long id, JSONObject response);

    void onHotspotsFailed(JSONObject json);
}
