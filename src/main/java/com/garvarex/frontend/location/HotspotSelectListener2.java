package com.garvarex.frontend.location;

import com.garvarex.model.location.HotspotModel;

class HotspotSelectListener2 implements HotspotSelectListener {

    final HotspotActivity activity;

    HotspotSelectListener2(HotspotActivity activity) {
        this.activity = activity;
    }

    /**
     * userHotspot is always removed first so it never appears twice. It is added back only when
     * the selection is cleared.
     */
    @Override
    public void onHotspotSelected(HotspotModel.Hotspot spot) {
        activity.hotspotModel.removeHotspot(activity.userHotspot);
        if (spot != null) {
            activity.selectedSpotId = spot.getSpotid();
            activity.modeController.updateMode(activity, 3);
        } else {
            activity.selectedSpotId = "";
            activity.hotspotModel.addHotspot(activity.userHotspot);
            activity.modeController.updateMode(activity, 2);
        }
        activity.refreshHotspots(activity.hotspotModel);
    }
}
