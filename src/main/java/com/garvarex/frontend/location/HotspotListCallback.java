/*
 * Final receiver of queryHotspots: either no hotspots, or a non-empty message list.
 */
package com.garvarex.frontend.location;

import java.util.List;

public interface HotspotListCallback {
    void onNoHotspots();
    void onHotspotsFound(List messages);
}
