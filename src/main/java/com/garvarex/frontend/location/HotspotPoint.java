/*
 * Pairs a hotspot with its layout data: distance and angle from the anchor, then its placed
 * offset.
 */
package com.garvarex.frontend.location;

import com.garvarex.model.location.HotspotModel;

class HotspotPoint {

    HotspotModel.Hotspot hotspot;
    double distance;
    double angle;
    Offset offset;

    HotspotPoint(HotspotModel.Hotspot hotspot) {
        this.hotspot = hotspot;
    }

}
