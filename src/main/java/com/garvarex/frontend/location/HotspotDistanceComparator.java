/*
 * Orders HotspotPoint objects nearest first by the distance field that layoutHotspots has already
 * filled in; it computes no distance itself.
 */
package com.garvarex.frontend.location;

import java.util.Comparator;

final class HotspotDistanceComparator implements Comparator
{
    @Override
    public int compare(Object arg0, Object arg1) {
        HotspotPoint c1 = (HotspotPoint) arg0;
        HotspotPoint c2 = (HotspotPoint) arg1;
        return compareByDistance(c1, c2);
    }

    public int compareByDistance(HotspotPoint c1, HotspotPoint c2) {
        return c1.distance < c2.distance ? -1 :
                (c1.distance > c2.distance ? 1 : 0);
    }
}
