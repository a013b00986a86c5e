/*
 * Holds one group of hotspots during layout: mean position, angle from the largest group, members
 * and screen box.
 */
package com.garvarex.frontend.location;

import java.util.ArrayList;

class Cluster {

    double lng;
    double lat;
    double angle;
    ArrayList members;
    BoundingBox bounds;

    Cluster(double lng, double lat, BoundingBox bounds) {
        this.lng = lng;
        this.lat = lat;
        this.bounds = bounds;
    }
}
