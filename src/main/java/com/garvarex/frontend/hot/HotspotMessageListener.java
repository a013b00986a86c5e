/*
 * Receives the hotspot lookup result for HotFragment2. Found messages reach the fragment only
 * while it is attached and its activity is running. The no-hotspots case only logs an error.
 */
package com.garvarex.frontend.hot;

import com.garvarex.frontend.location.HotspotListCallback;

import java.util.List;

class HotspotMessageListener implements HotspotListCallback {
    final HotFragment2 fragment;

    HotspotMessageListener(HotFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHotspotsFound(List messages) {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            fragment.onSpotMessages(messages);
        }
    }

    @Override
    public void onNoHotspots() {
        android.util.Log.e(HotFragment2.TAG, "HotspotUtils.getHotspotMessages failed");
    }
}
