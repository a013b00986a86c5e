/*
 * Handles a location fix for the user-setup screen. On success it calls searchNearby with the new
 * coordinates, unless an anchor position was given and the fix lies under 1000 metres from it. On
 * failure it logs and reports through showLocationFailed. Fixes arriving after the activity began
 * finishing are dropped.
 */
package com.garvarex.frontend.entry;

import android.location.Location;
import android.util.Log;

import com.garvarex.model.location.LocationUpdateListener;

import java.lang.ref.WeakReference;
import java.util.Date;

class UserSetupLocationCallback implements LocationUpdateListener {
    final UserSetupActivity activity;
    /**
     * Position of an earlier search; if either coordinate is null the distance check is skipped
     * and every successful fix triggers a search.
     */
    final Double anchorLongitude;
    final Double anchorLatitude;
    /**
     * Weak reference to the spinner, passed unchanged to searchNearby or showLocationFailed.
     */
    final WeakReference spinnerRef;
    /**
     * Passed through to searchNearby with the coordinates.
     */
    final long requestId;

    UserSetupLocationCallback(UserSetupActivity owner, Double longitude, Double latitude, WeakReference spinnerRef, long requestId) {
        this.activity = owner;
        this.anchorLongitude = longitude;
        this.anchorLatitude = latitude;
        this.spinnerRef = spinnerRef;
        this.requestId = requestId;
    }

    @Override
    public void onLocationReceived(boolean success, double latitude, double longitude, Date timestamp) {
        if (activity.isFinishing())
            return;

        if (success) {
            if (anchorLatitude != null && anchorLongitude != null) {
                float[] results = new float[2];
                // results[0] receives the distance in metres between the anchor and the new fix.
                Location.distanceBetween(anchorLatitude, anchorLongitude, latitude, longitude, results);
                // Too close to change the search: a fix 400 m away returns here, while one 1500 m
                // away falls through to searchNearby.
                if (results[0] < 1000)
                    return;
            }
            activity.searchNearby(latitude, longitude, spinnerRef, requestId);

        } else {
            Log.e(UserSetupActivity.TAG, "asyncUpdateLocation failed");
            // A failed fix is reported through the same spinner reference a search would use.
            activity.showLocationFailed(spinnerRef);
        }
    }
}
