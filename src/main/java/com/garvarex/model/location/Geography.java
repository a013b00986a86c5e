/*
 * Coordinates one-shot location requests through a single lazily created instance. A request
 * queues the caller, arms a three-minute timeout and asks the current provider, a GeographyBaidu
 * by default, to report back to the instance. onLocationReceived cancels the timeout, keeps and
 * persists the fix, forwards the result to every queued listener and clears them, then drops the
 * provider; after a failed GeographyBaidu attempt it retries once with GeographyNative. The last
 * fix is restored from GlobalPreference when the instance is created.
 */
package com.garvarex.model.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.mivarex.uniuni.R;
import com.garvarex.model.preference.GlobalPreference;
import com.garvarex.model.service.AppContext;

import java.util.ArrayList;
import java.util.Date;

public class Geography extends LocationUpdateListenerContainer implements LocationUpdateListener {
	
	private static final String TAG = "Geography";
	static Geography gGeography = null;
	private static final long kRequestLocationTimeout = 1000 * 60 * 3;
	private static final boolean kEnableDJXLocationSimulate = false;
	private static final double kDJXLatitude = 39.89656905346913;
	private static final double kDJXLongtitude = 116.4115773523648;
	
	private Geography() {		
	}
	
	
	////////////////////////////////////////////////////////////////////////////
	//
	// Public Interface
	//
	////////////////////////////////////////////////////////////////////////////
	public static boolean asyncUpdateLocation(LocationUpdateListener listener) {
		// The caller is queued before the provider starts, so a provider that answers at once
		// still reaches it; if the provider refuses, the caller stays queued for the next result.
		Geography request = getInstance();
		request.addListener(listener);
		setRequestTimeoutHandler();
		boolean success = request.getProvider().asyncUpldateLocation(getInstance());
		if (!success) {
			removeRequestTimeoutHandler();
		}
		return success;
	}
	
	public static boolean tryAsyncUpdateLocation(LocationUpdateListener listener) {
		Geography request = getInstance();
		request.addListener(listener);
		setRequestTimeoutHandler();
		boolean success = request.getProvider().asyncUpldateLocation(getInstance());
		if (!success) {
			removeRequestTimeoutHandler();
		}
		return success;
	}
	
	/**
	 * Does not create the instance, so it is false until a request has run, even when preferences
	 * hold a saved fix; the coordinate getters follow it.
	 */
	public static boolean hasAvailableLocation() {
		return gGeography != null && gGeography.mTimestamp != null;
	}
	
	public static boolean isWaiting() {
		if (gGeography != null && gGeography.mGeographyProvider != null) {
			return gGeography.mGeographyProvider.isWaiting();
		}
		return false;
	}
	
	public static Double getLatitude() {
		// When the simulate flag is set, the fixed constants are returned whatever fix is stored.
		return kEnableDJXLocationSimulate ? Double.valueOf(kDJXLatitude) : (hasAvailableLocation() ? Double.valueOf(gGeography.mLatitude) : null);
	}
	
	public static Double getLongitude() {
		return kEnableDJXLocationSimulate ? Double.valueOf(kDJXLongtitude) : (hasAvailableLocation() ? Double.valueOf(gGeography.mLongitude) : null);
	}
	
	public static Date getTimestamp() {
		return gGeography != null ? gGeography.mTimestamp : null;
	}
	
	
	
	////////////////////////////////////////////////////////////////////////////
	//
	// Geography Singleton
	//
	////////////////////////////////////////////////////////////////////////////
	private static Geography getInstance() {
		if (gGeography == null) {
			gGeography = new Geography();
			String lat = GlobalPreference.getLatitude(AppContext.getContext());
			String lng = GlobalPreference.getLongitude(AppContext.getContext());
			long timestamp = GlobalPreference.getLastTimeUpdateLocation(AppContext.getContext());
			// A saved fix is restored only when both coordinate strings are non-empty and the
			// saved time is nonzero; otherwise mTimestamp stays null.
			if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng) && timestamp != 0) {
				gGeography.mLatitude = Double.valueOf(lat);
				gGeography.mLongitude = Double.valueOf(lng);
				gGeography.mTimestamp = new Date(timestamp);
			}
			// new Handler() binds to the Looper of the thread that first calls getInstance, and
			// the timeout callback runs on that thread.
			gGeography.mTimeoutHandler = new Handler();
			// Fires after 1000 * 60 * 3 = 180000 ms. stopUpdate on a waiting provider reports
			// failure through onLocationReceived before the field is cleared here, unless a
			// fallback provider has replaced it.
			gGeography.mTimeoutCallback = new Runnable() {

				@Override
				public void run() {
					if (gGeography != null && gGeography.mGeographyProvider != null) {
						removeRequestTimeoutHandler();
						GeographyProvider stopped = gGeography.mGeographyProvider;
						stopped.stopUpdate();
						if (gGeography.mGeographyProvider == stopped) {
							gGeography.mGeographyProvider = null;
						}
					}
				}
			};
		}
		return gGeography;
	}
	
	private static void setRequestTimeoutHandler() {
		// Each call posts the callback again; removeCallbacks drops every pending post of it at
		// once.
		getInstance().mTimeoutHandler.postDelayed(getInstance().mTimeoutCallback, kRequestLocationTimeout);
	}
	
	static void removeRequestTimeoutHandler() {
		getInstance().mTimeoutHandler.removeCallbacks(getInstance().mTimeoutCallback);
	}
	
	private double mLatitude;
	private double mLongitude;
	private Date mTimestamp;
	private Runnable mTimeoutCallback;
	private Handler mTimeoutHandler;
		
	////////////////////////////////////////////////////////////////////////////
	//
	// Provider Singleton
	//
	////////////////////////////////////////////////////////////////////////////
	GeographyProvider mGeographyProvider;
	
	private GeographyProvider getProvider() {
		if (mGeographyProvider == null) {
			mGeographyProvider = new GeographyBaidu();
		}
		return mGeographyProvider;
	}
	
	private static boolean checkGPSEnable(boolean sliently) {
		LocationManager locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return true;
		} else {
			if (!sliently) {
				new AlertDialog.Builder(AppContext.getContext()).setTitle(R.string.location_service)
					.setMessage(R.string.allow_location_service)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							enableLocationSettings();
						}})
					.setNegativeButton(R.string.cancel, null).create().show();
			}
			return false;
		}
	}
	
	static void enableLocationSettings() {
		Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		AppContext.getContext().startActivity(settingsIntent);
	}	

	
	////////////////////////////////////////////////////////////////////////////
	//
	// LocationUpdateListener Callback
	//
	////////////////////////////////////////////////////////////////////////////
	@Override
	public void onLocationReceived(boolean success,
			double latitude, double longitude, Date timestamp) {
		removeRequestTimeoutHandler();
		// A null time forces failure, so the store below runs only with a non-null timestamp and
		// timestamp.getTime() is reached only then.
		if (timestamp == null) {
			success = false;
		}
		// A failure carrying a time newer than the stored one is kept as well; listeners get the
		// received coordinates whether stored or not.
		if (success || (timestamp != null && (mTimestamp == null || timestamp.after(mTimestamp)))) {
			mLatitude = latitude;
			mLongitude = longitude;
			mTimestamp = timestamp;
			GlobalPreference.saveLatitude(AppContext.getContext(), String.valueOf(latitude));
			GlobalPreference.saveLongitude(AppContext.getContext(), String.valueOf(longitude));
			GlobalPreference.saveLastTimeUpdateLocation(AppContext.getContext(), timestamp.getTime());
		}
		if (mListeners != null) {
			for (LocationUpdateListener listener : (ArrayList<LocationUpdateListener>) mListeners) {
				if (listener != null) {
					listener.onLocationReceived(success, kEnableDJXLocationSimulate ? kDJXLatitude : latitude, kEnableDJXLocationSimulate ? kDJXLongtitude : longitude, timestamp);	
				}
			}
			// Listeners are cleared before the fallback starts, so callers have already seen the
			// failure; the fallback result only updates the stored fix and reaches listeners
			// queued since.
			clearListener();
		}
		GeographyProvider provider = mGeographyProvider;
		// Clearing the field lets tryFallbackOptions install a new provider and makes the next
		// request start from a fresh GeographyBaidu.
		mGeographyProvider = null;
		if (!success) {
			tryFallbackOptions(provider);
		}
	}
	
	private void tryFallbackOptions(GeographyProvider provider) {
		if (provider == null) {
			return;
		}
		// Only a GeographyBaidu failure falls back; a failing GeographyNative has a different
		// class, so the chain ends after one retry.
		if (provider.getClass() == GeographyBaidu.class) {
			mGeographyProvider = new GeographyNative();
			setRequestTimeoutHandler();
			if (!mGeographyProvider.asyncUpldateLocation(this)) {
				removeRequestTimeoutHandler();
			}
		}
	}
	

}
