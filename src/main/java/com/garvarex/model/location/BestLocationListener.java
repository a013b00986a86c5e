/*
 * Receives raw fixes from Android location providers, keeps the best recent one and broadcasts
 * changes to Observable observers. register seeds the best fix from each enabled provider's last
 * known location and subscribes this listener; every incoming fix then goes through
 * updateLocation, which weighs age and accuracy. Observers receive either the new best Location or
 * a Boolean: true after any raw fix, false when a provider is disabled or goes out of service.
 */
package com.garvarex.model.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.garvarex.model.service.AppContext;

import java.util.Date;
import java.util.List;
import java.util.Observable;

public class BestLocationListener extends Observable implements LocationListener {
	
	private static final String TAG = "BestLocationListener";
	/**
	 * 1000 * 60 * 10 = 600000 ms; LOCATION_UPDATE_MAX_DELTA_THRESHOLD uses the same ten minutes as
	 * the age limit for a fresh fix.
	 */
	public static final long SLOW_LOCATION_UPDATE_MIN_TIME = 1000 * 60 * 10;
	public static final long SLOW_LOCATION_UPDATE_MIN_DISTANCE = 200;
	public static final long LOCATION_UPDATE_MAX_DELTA_THRESHOLD = 1000 * 60 * 10;
	
	public BestLocationListener() {
	}

	private Location mLastLocation;
	
	public synchronized Location getLastKnownLocation() {
		return mLastLocation;
	}
	
	/**
	 * Requires a reported accuracy under 100 m and an age of at most ten minutes; null counts as
	 * not accurate enough.
	 */
	public boolean isAccurateEnough(Location location) {
        if (location != null && location.hasAccuracy() == true && 
        		location.getAccuracy() < 100 && new Date().getTime() - location.getTime() <= LOCATION_UPDATE_MAX_DELTA_THRESHOLD){
        	return true;
        }
        return false;
	}
	
	/**
	 * location must not be null; unlike isAccurateEnough, the age limit here is strict and
	 * accuracy is ignored.
	 */
	public synchronized boolean isLocationValid(Location location) {
		Date now = new Date();
		return now.getTime() - location.getTime() < LOCATION_UPDATE_MAX_DELTA_THRESHOLD;
	}

	public synchronized void onBestLocationChanged(Location location) {
		mLastLocation = location;
		setChanged();
		notifyObservers(location);
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// updateLocation may first notify observers with the new best Location; the Boolean true
		// follows for every raw fix, accepted or not.
		updateLocation(location);
		setChanged();
		notifyObservers(Boolean.valueOf(true));
	}

	@Override
	public void onProviderDisabled(String provider) {
        setChanged();
        notifyObservers(Boolean.valueOf(false));
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
	        setChanged();
	        notifyObservers(Boolean.valueOf(false));
			break;
		}
	}
	
	public void register(LocationManager locationManager, boolean onlyGetGPS) {
		List<String> providerNames = locationManager.getProviders(true);
		for (String name : providerNames) {
			if (locationManager.isProviderEnabled(name)) {
				Location location = locationManager.getLastKnownLocation(name);
				updateLocation(location);
			}
			
			// With onlyGetGPS true every listed provider is subscribed; with it false the GPS
			// provider is skipped.
			if (onlyGetGPS) {
				locationManager.requestLocationUpdates(name,
						SLOW_LOCATION_UPDATE_MIN_TIME,
						SLOW_LOCATION_UPDATE_MIN_DISTANCE, this);
			} else if (!LocationManager.GPS_PROVIDER.equals(name)) {
				locationManager.requestLocationUpdates(name,
						SLOW_LOCATION_UPDATE_MIN_TIME,
						SLOW_LOCATION_UPDATE_MIN_DISTANCE, this);
			}
			
		}
	}
	
	public void unregister() {
		LocationManager locationManager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}
	
    /**
     * The first non-null fix is taken; if either fix is ten minutes old or more, only the more
     * recent wins; if either lacks accuracy, the new one wins when it has accuracy or is more
     * recent; otherwise it wins when at most 100 m less accurate. Example: stored 20 m, new 90 m,
     * both fresh: 90 - 20 = 70 < 100, accepted; a 150 m fix gives 130 and is dropped.
     */
    private void updateLocation(Location location) {
    	if (location == null) {
    		return;
    	}
    	if (mLastLocation == null) {
    		onBestLocationChanged(location);
    		return;
    	}
    	Date now = new Date();
    	long newTimeDelta = now.getTime() - location.getTime();
    	long lastTimeDelta = now.getTime() - mLastLocation.getTime();
    	boolean newLocationIsMoreRecent = newTimeDelta - lastTimeDelta < 0;
    	if (newTimeDelta >= LOCATION_UPDATE_MAX_DELTA_THRESHOLD || lastTimeDelta >= LOCATION_UPDATE_MAX_DELTA_THRESHOLD) {
    		if (newLocationIsMoreRecent) {
    			onBestLocationChanged(location);
    		}
    		return;
    	}
    	if (!location.hasAccuracy() || !mLastLocation.hasAccuracy()) {
    		if (location.hasAccuracy()) {
        		onBestLocationChanged(location);
    		} else if (newLocationIsMoreRecent){
        		onBestLocationChanged(location);
    		}
    		return;
    	}
    	if (location.getAccuracy() <= mLastLocation.getAccuracy()) {
    		onBestLocationChanged(location);
    		return;
    	}
    	if (location.getAccuracy() - mLastLocation.getAccuracy() < 100) {
    		// Less accurate, but within tolerance
    		onBestLocationChanged(location);
    		return;
    	}
    }

}
