// Stand-in for Baidu LocSDK's com.baidu.location.BDLocation: one fix with its result code and time.
package com.baidu.location;

public class BDLocation {
    /** A fix. */
    public static final int TypeGpsLocation = 61;
    /** No basis for a fix: the SDK's failure code. */
    public static final int TypeCriteriaException = 62;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final String mTime;

    BDLocation(int locType, double latitude, double longitude, String time) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
        mTime = time;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public String getTime() {
        return mTime;
    }
}
