package com.garvarex.frontend.location;

import com.garvarex.model.location.HotspotModel;

class HotspotSelectListener2 implements HotspotSelectListener {

    final HotspotActivity activity;

    HotspotSelectListener2(HotspotActivity activity) {
        this.activity = activity;
    }

    /**
     * locatedHotspot is always removed first so it never appears twice. It is added back only when
     * the selection is cleared.
     */
    @Override
    public void onHotspotSelected(HotspotModel.Hotspot spot) {
        activity.hotspotModel.removeHotspot(activity.locatedHotspot);
        if (spot != null) {
            activity.locatedSpotId = spot.getSpotid();
            activity.statusManager.setLocationStatus(activity, 3);
        } else {
            activity.locatedSpotId = "";
            activity.hotspotModel.addHotspot(activity.locatedHotspot);
            activity.statusManager.setLocationStatus(activity, 2);
        }
        activity.showHotspots(activity.hotspotModel);
    }
}
