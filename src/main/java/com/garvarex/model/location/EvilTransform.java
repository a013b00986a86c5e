/*
 * Converts coordinates between WGS-84 and GCJ-02 and measures great-circle distance. delta
 * evaluates two polynomials at offsets from longitude 105 and latitude 35 and scales them to
 * degrees; WGS2GCJ adds that shift and GCJ2WGS subtracts it. GCJ2WGSExact instead searches for the
 * WGS point whose forward conversion lands on the given GCJ point. Points outside the box tested
 * by outOfChina pass through unchanged.
 */
package com.garvarex.model.location;

public final class EvilTransform {

    public static class PointLatLng {

        public double lat;
        public double lng;

        public PointLatLng () {}

        public PointLatLng(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    // if the location is outside China
    private static boolean outOfChina(double lat, double lng) {
        return
        lng < 72.004 ||
                lng > 137.8347 ||
                lat < 0.8293 ||
                lat > 55.8271;
    }

    /**
     * x is longitude minus 105 and y is latitude minus 35, as passed by delta; the result becomes
     * a latitude shift once delta divides it by the meridian radius.
     */
    private static double transformLat(double x, double y) {
        return -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 *
        Math.sqrt(Math.abs(x)) +
        (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x *
                                                              Math.PI)) *
        2.0 / 3.0 +
        (20.0 * Math.sin(y * Math.PI) + 40.0 *
         Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0 +
        (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 *
         Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
    }

    private static double transformLon(double x, double y) {
        return 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 *
        Math.sqrt(Math.abs(x)) +
        (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x *
                                                              Math.PI)) *
        2.0 / 3.0 +
        (20.0 * Math.sin(x * Math.PI) + 40.0 *
         Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0 +
        (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 *
                                                                 Math.PI)) *
        2.0 / 3.0;
    }

    private static PointLatLng delta(double lat, double lng) {
        PointLatLng delta = new PointLatLng();
        double a = 6378245.0; //  a: 椭球长半轴
        double ee = 0.00669342162296594323; //  ee: 椭球偏心率的平方
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLon = transformLon(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // magic * sqrtMagic is (1 - ee sin²φ)^1.5, so this divides by the meridian radius of
        // curvature a(1-ee)/(1-ee sin²φ)^1.5 to get degrees of latitude; the next line uses the
        // prime-vertical radius a/sqrt(1-ee sin²φ) times cos φ for longitude.
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        delta.lat = dLat;
        delta.lng = dLon;
        return delta;
    }

    // WGS-84 to GCJ-02
    public static PointLatLng WGS2GCJ(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new PointLatLng(lat, lng);
        }
        PointLatLng delta = delta(lat, lng);
        return new PointLatLng(lat + delta.lat, lng + delta.lng);
    }

    // GCJ-02 to WGS-84
    public static PointLatLng GCJ2WGS(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new PointLatLng(lat, lng);
        }
        // The shift is evaluated at the GCJ point rather than at the unknown WGS point, so the
        // result is approximate; GCJ2WGSExact refines it.
        PointLatLng delta = delta(lat, lng);
        return new PointLatLng(lat - delta.lat, lng - delta.lng);
    }

    // GCJ-02 to WGS-84 exactly
    public static PointLatLng GCJ2WGSExact(double gcjLat,
                                           double gcjLon) {
        // Bisects each axis over a bracket of ±0.01 degrees around the input, so a solution is
        // found only inside that range. A forward result above the target lowers the upper bound,
        // otherwise the lower bound rises. It stops once both errors are under 0.000001 degrees or
        // after 30 halvings, when the bracket is 0.02 / 2^30, about 1.9e-11 degrees, wide.
        double initDelta = 0.01;
        double threshold = 0.000001;
        double dLat = initDelta, dLon = initDelta;
        double mLat = gcjLat - dLat, mLon = gcjLon - dLon;
        double pLat = gcjLat + dLat, pLon = gcjLon + dLon;
        
        double wgsLat = 0, wgsLon = 0, i = 0;
        PointLatLng gcjPoint;
        for (i = 0; i < 30; i++) {
            wgsLat = (mLat + pLat) / 2;
            wgsLon = (mLon + pLon) / 2;
            // Outside the box WGS2GCJ returns its input, so the first midpoint equals the input,
            // both errors are 0 and the loop exits at once.
            gcjPoint = WGS2GCJ(wgsLat, wgsLon);
            dLat = gcjPoint.lat - gcjLat;
            dLon = gcjPoint.lng - gcjLon;
            if ((Math.abs(dLat) < threshold) && (Math.abs(dLon) < threshold)) {
                break;
            }

            if (dLat > 0) {
                pLat = wgsLat;
            } else {
                mLat = wgsLat;
            }
            if (dLon > 0) {
                pLon = wgsLon;
            } else {
                mLon = wgsLon;
            }
        }
        return new PointLatLng(wgsLat, wgsLon);
    }

    // 计算两点之间的距离，单位为米
    public static double distance(double latA,
                                  double lonA,
                                  double latB,
                                  double lonB) {
        double earthRadius = 6371000;
        // Spherical law of cosines: x is the cosine of the central angle. Example: latitudes 0 and
        // 1 at one longitude give cos 1°, so the result is 6371000 × π/180 ≈ 111195 m.
        double x = Math.cos(latA * Math.PI / 180) * Math.cos(latB * Math.PI / 180)
        * Math.cos((lonA - lonB) * Math.PI / 180) + Math.sin(latA * Math.PI / 180) *
        Math.sin(latB * Math.PI / 180);
        
        // Rounding can push x slightly past ±1, where Math.acos would return NaN.
        if (x > 1) {
            x = 1;
        } else if (x < -1) {
            x = - 1;
        }
        
        double y = Math.acos(x);
        y *= earthRadius;
        return y;
    }
}
