package com.garvarex.frontend.hot;

import com.garvarex.api.ApiService;
import com.garvarex.model.location.LocationUpdateListener;

import java.util.Date;

/**
 * Each location fix loads nearby stories while the screen is alive, then reports the position to
 * the server.
 */
class LocationReportListener implements LocationUpdateListener {
    final HotFragment2 fragment;

    LocationReportListener(HotFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationReceived(boolean hasLocation, double latitude, double longitude, Date lastUpdateTime) {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.loadNearbyStories(longitude, latitude);
        }
        // A successful fix is reported even when the fragment is gone. Both calls take longitude
        // before latitude.
        if (hasLocation) {
            ApiService.getInstance().updateUserGeo(longitude, latitude, new ReportLocationCallback(this));
        }
    }
}
