package com.garvarex.frontend.location;

import com.garvarex.model.location.HotspotModel.Hotspot;

/**
 * Swaps the provisional located spot for the server's answer, then draws the model.
 */
class HotspotReplaceListener implements HotspotSelectListener {
  HotspotReplaceListener(HotspotListCallback2 parent) {
    this.parent = parent;
  }

  @Override
  public void onHotspotSelected(Hotspot spot) {
    if (parent.activity.isFinishing()) {
      return;
    }

    // remove the located spot
    parent.activity.hotspotModel.removeHotspot(parent.activity.locatedHotspot);

    if (spot != null) {
      // the located spot is known to the server
      parent.activity.locatedSpotId = spot.getSpotid();

      // change status: located | has data
      parent.activity.statusManager.setLocationStatus(parent.activity, 3);

    } else {
      // the spot is not retrieved from server
      parent.activity.locatedSpotId = "";
      // With no server match, the locally built spot is shown again and the located spot id is
      // left empty.
      parent.activity.hotspotModel.addHotspot(parent.activity.locatedHotspot);

      // change status: located | no data
      parent.activity.statusManager.setLocationStatus(parent.activity, 2);
    }

    parent.activity.showHotspots(parent.activity.hotspotModel);
  }

  final HotspotListCallback2 parent;
}
