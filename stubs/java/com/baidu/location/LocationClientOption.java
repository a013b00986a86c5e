// Stand-in for Baidu LocSDK's com.baidu.location.LocationClientOption. Only the scan span changes
// what the stand-in client does; its fix is GCJ-02 from a setting whatever the other options say.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    int mScanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }
}
