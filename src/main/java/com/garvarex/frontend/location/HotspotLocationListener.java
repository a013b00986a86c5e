/*
 * Receives location results for the hotspot activity. A successful fix is reported to the server
 * and handed to the activity. A failed fix sets location status 1 only when no earlier coordinates
 * are stored, and results arriving while the activity is finishing are dropped.
 */
package com.garvarex.frontend.location;

import com.garvarex.api.ApiService;
import com.garvarex.model.location.Geography;
import com.garvarex.model.location.LocationUpdateListener;

import java.util.Date;

class HotspotLocationListener implements LocationUpdateListener {
    final HotspotActivity activity;

    HotspotLocationListener(HotspotActivity hotspotActivity) {
        activity = hotspotActivity;
    }

    @Override
    public void onLocationReceived(boolean success, double latitude, double longitude, Date timestamp) {
        if (activity.isFinishing()) {
            return;
        }

        if (success) {
            // Both calls take longitude before latitude, the reverse of this callback's parameter
            // order.
            ApiService.getInstance().updateUserGeo(longitude, latitude, new ReportLocationCallback(this));
            activity.updateLocation(longitude, latitude);
            return;
        }

        if (Geography.getLongitude() == null || Geography.getLatitude() == null) {
            activity.statusManager.setLocationStatus(activity, 1);
        }
    }
}
