/*
 * Orders hotspot points for the busiest-first filter list.
 */
package com.garvarex.frontend.location;

import java.util.Comparator;

/**
 * Sorts HotspotPoint elements by people count, busiest first.
 */
final class PeopleCountComparator implements Comparator
{
    @Override
    public int compare(Object arg0, Object arg1) {
        int c1 = ((HotspotPoint) arg0).hotspot.getPeopleCount();
        int c2 = ((HotspotPoint) arg1).hotspot.getPeopleCount();
        // Reversed order: counts 5 and 3 give -1, so 5 comes first, and equal counts give 0.
        return c1 > c2 ? -1 : (c1 < c2 ? 1 : 0);
    }
}
