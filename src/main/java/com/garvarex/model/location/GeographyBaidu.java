/*
 * Wraps the Baidu location client as a one-shot provider. asyncUpldateLocation creates and
 * configures the client on first use, starts a request and queues the listener; onReceiveLocation
 * converts the result from GCJ-02 to WGS-84, reports it to every queued listener, clears them and
 * stops the client. stopUpdate ends a pending request and reports failure with a null time
 * instead.
 */
package com.garvarex.model.location;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.garvarex.model.service.AppContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GeographyBaidu extends LocationUpdateListenerContainer implements BDLocationListener, GeographyProvider {

	private static final String TAG = "GeographyBaidu";
	LocationClient mLocationClient;
	private boolean mIsMonitoring = false;
	
	@Override
	public boolean asyncUpldateLocation(LocationUpdateListener listener) {
		initLocationClientIfNecessary();
		// monitorLocation also returns true while a request is already pending, so concurrent
		// callers share that one request.
		boolean success = monitorLocation();
		if (success) {
			addListener(listener);
		}
		return success;
	}

	@Override
	public boolean isWaiting() {
		return mIsMonitoring;
	}

	private void initLocationClientIfNecessary() {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(AppContext.getContext());     //声明LocationClient类
			mLocationClient.registerLocationListener(this);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationMode.Hight_Accuracy);//设置定位模式
			option.setOpenGps(true);
			option.setCoorType("gcj02");//返回的定位结果是国测局经纬度
			option.setIsNeedAddress(false);	
			option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
			mLocationClient.setLocOption(option);
		}
	}
	
	private boolean monitorLocation() {
		if (mLocationClient == null) return false;
		if (!mIsMonitoring) {
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
			mLocationClient.requestLocation();
			mIsMonitoring = true;
		}
		return true;
	}

	@Override
	public void stopUpdate() {
		if (mIsMonitoring) {
			stopMonitor();
			if (mListeners != null) {
				for (LocationUpdateListener listener : (ArrayList<LocationUpdateListener>) mListeners) {
					listener.onLocationReceived(false, 0, 0, null);
				}
				clearListener();
			}
		}
	}
	
	private void stopMonitor() {
		if (mIsMonitoring) {
            mLocationClient.stop();
        	mIsMonitoring = false;
        	// Dropping the client means the next request builds, configures and registers a fresh
        	// one.
        	mLocationClient = null;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private static Date BaiduLocationTimeStringToDate(String timeString) {
		// Empty or unparseable strings fall back to the current time; parsing uses the device's
		// default time zone.
		if (TextUtils.isEmpty(timeString)) {
			return new Date();
		}
		SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = simpleDateFormatter.parse(timeString);
			return date;
		} catch (Exception e) {
			Log.d(TAG, "Convert Baidu location time string to Date fail! The time string is: " + timeString);
			date = new Date();
		}
		return date;
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocationInfo) {
		// A null result becomes code 0, which is in the failure list; any code not listed counts
		// as success.
		int errorCode = bdLocationInfo != null ? bdLocationInfo.getLocType() : 0;
		boolean success = errorCode == BDLocation.TypeCriteriaException /*扫描不到Wi-Fi网络*/ 
				|| errorCode == 63 /*服务器请求失败*/ 
				|| errorCode == 0 /* Location Fail */
				|| errorCode == 67 /*请确保GPS可用*/ 
				|| errorCode == 68 /*无法获取有效定位依据*/
				|| errorCode == 167 /* 服务升级，无法定位 */
				? false : true;
		if (mListeners != null) {
			// Coordinates are converted even on failure; a null result gives (0, 0), which lies
			// outside the China box and passes through unchanged.
			EvilTransform.PointLatLng point = EvilTransform.GCJ2WGSExact(
					bdLocationInfo != null ? bdLocationInfo.getLatitude() : 0,
					bdLocationInfo != null ? bdLocationInfo.getLongitude() : 0);
			double latitude = point.lat;
			double longitude = point.lng;
			// A failed fix gives a null time, so Geography does not keep its (0, 0) as the last fix.
			Date time = success ? BaiduLocationTimeStringToDate(bdLocationInfo.getTime()) : null;
			for (LocationUpdateListener listener : (ArrayList<LocationUpdateListener>) mListeners) {
				listener.onLocationReceived(success, latitude, longitude, time);
			}
			clearListener();
		}
		// Monitoring stops after every result, even with no listeners queued, so another fix needs
		// a new asyncUpldateLocation call.
		stopMonitor();
	}
}
