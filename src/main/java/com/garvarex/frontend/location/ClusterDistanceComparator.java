/*
 * Orders Cluster objects nearest first by EvilTransform.distance from a fixed center, which
 * layoutClusters sets to the largest cluster's center. The raw compare casts both arguments to
 * Cluster.
 */
package com.garvarex.frontend.location;

import com.garvarex.model.location.EvilTransform;

import java.util.Comparator;

final class ClusterDistanceComparator implements Comparator
{
    final double centerLat;
    final double centerLng;

    ClusterDistanceComparator(double lat, double lng) {
        centerLat = lat;
        centerLng = lng;
    }

    @Override
    public int compare(Object a, Object b) {
        Cluster c1 = (Cluster) a;
        Cluster c2 = (Cluster) b;
        return compareByDistance(c1, c2);
    }

    public int compareByDistance(Cluster c1, Cluster c2) {
        double d1 = EvilTransform.distance(centerLat,
                centerLng,
                c1.lat,
                c1.lng);

        double d2 = EvilTransform.distance(centerLat,
                centerLng,
                c2.lat,
                c2.lng);

        // Compares rather than subtracting, since a small difference such as 0.3 cast to int would
        // read as equal.
        return d1 < d2 ? -1 : (d1 > d2 ? 1 : 0);
    }
}
