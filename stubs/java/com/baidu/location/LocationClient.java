// Stand-in for Baidu LocSDK's com.baidu.location.LocationClient, a location service. Its fix comes
// from the system properties baidu.location.latitude and baidu.location.longitude (GCJ-02, as Baidu
// gives them); with none set every fix fails with BDLocation.TypeCriteriaException. As in the SDK,
// results reach the listeners later on the main looper: after requestLocation(), then every scan
// span (when it is at least 1000 ms) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted = false;

    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mStarted && mOption.mScanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.mScanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        mStarted = true;
    }

    /** 0 when a fix is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!mStarted) {
            return 1;
        }
        mHandler.removeCallbacks(mDeliver);
        mHandler.post(mDeliver);
        return 0;
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mDeliver);
    }

    private static BDLocation locate() {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String latitude = System.getProperty("baidu.location.latitude");
        String longitude = System.getProperty("baidu.location.longitude");
        if (latitude == null || longitude == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, time);
        }
        return new BDLocation(BDLocation.TypeGpsLocation, Double.parseDouble(latitude), Double.parseDouble(longitude), time);
    }
}
