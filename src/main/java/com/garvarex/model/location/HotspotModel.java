/*
 * Holds a flat list of Hotspot records and a separate list of clusters, each cluster being an
 * ArrayList of hotspots. Callers fill the flat list with addHotspot, and clusterHotspots empties
 * the cluster list before handing the grouping work to a native routine. In the shown code,
 * createHotspotCluster and addHotspotToCluster are the only means by which clusters are added and
 * filled. clear resets both lists together.
 */
package com.garvarex.model.location;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class HotspotModel {
    private ArrayList mHotspots = new ArrayList();
    private ArrayList mHotspotsClusters = new ArrayList();

    /**
     * A fresh random UUID each time the class is loaded, so the prefix differs from one process
     * run to the next.
     */
    public static final String kFakeHotspotIDPrefix = UUID.randomUUID().toString();

    public int getHotspotCount() {
        return mHotspots.size();
    }

    public Hotspot getHotspot(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getHotspotCount() - 1.
        return (Hotspot)mHotspots.get(index);
    }

    public void addHotspot(Hotspot hotspot) {
        mHotspots.add(hotspot);
    }

    public void removeHotspot(Hotspot hotspot) {
        // Hotspot does not override equals, so only the same instance is matched, and only its
        // first occurrence is removed.
        mHotspots.remove(hotspot);
    }

    public void clear() {
        mHotspots.clear();
        mHotspotsClusters.clear();
    }

    public void clusterHotspots(double mileRadius, int cluterCount) {
        mHotspotsClusters.clear();
        ClusterHotspots(mileRadius, cluterCount);
    }

    public Object createHotspotCluster() {
        // The cluster is handed out as an opaque Object handle that must be passed back to
        // addHotspotToCluster.
        ArrayList newCluster = new ArrayList();
        mHotspotsClusters.add(newCluster);
        return newCluster;
    }

    public void addHotspotToCluster(Hotspot hotspot, Object cluster) {
        // A handle that is not an ArrayList, including null, is ignored without any error.
        if (cluster instanceof ArrayList) {
            ((ArrayList)cluster).add(hotspot);
        }
    }

    public int getHotspotClusterCount() {
        return mHotspotsClusters.size();
    }

    public List getHotspotCluster(int index) {
        return (List)mHotspotsClusters.get(index);
    }

    private final native void ClusterHotspots(double mileRadius, int cluterCount);

    /**
     * Position and length can change after construction; the id, people count and minimum radius
     * are fixed.
     */
    public static class Hotspot {

        private String mSpotid;
        private double mLng;
        private double mLat;
        private int mPeopleCount;
        private double mMinRadius;
        private double mLength;

        public Hotspot(String spotId, double lng, double lat,
                int peopleCount, double minRadius, double length) {
            mSpotid = spotId;
            mLng = lng;
            mLat = lat;
            mPeopleCount = peopleCount;
            mMinRadius = minRadius;
            mLength = length;
        }

        public String getSpotid() {
            return mSpotid;
        }

        public double getLng() {
            return mLng;
        }

        public void setLng(double mLng) {
            this.mLng = mLng;
        }

        public double getLat() {
            return mLat;
        }

        public void setLat(double mLat) {
            this.mLat = mLat;
        }

        public int getPeopleCount() {
            return mPeopleCount;
        }

        public double getMinRadius() {
            return mMinRadius;
        }

        public double getLength() {
            return mLength;
        }

        public void setLength(double length) {
            mLength = length;
        }
    }
}
