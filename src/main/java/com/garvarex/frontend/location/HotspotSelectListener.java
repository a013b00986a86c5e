/*
 * Single-method callback that receives a chosen HotspotModel.Hotspot.
 */
package com.garvarex.frontend.location;

import com.garvarex.model.location.HotspotModel;

interface HotspotSelectListener {
    void onHotspotSelected(HotspotModel.Hotspot selectedHotspot);
}
