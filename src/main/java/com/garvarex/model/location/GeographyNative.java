/*
 * Obtains a device location fix on request through a BestLocationListener and reports it to every
 * listener waiting at that moment. asyncUpldateLocation queues the caller in the inherited
 * listener container, attaches an observer and registers with the LocationManager. The first null
 * or Boolean notification detaches all observers, unregisters, reports to every queued listener
 * and empties the queue. stopUpdate ends a pending request early by reporting failure, and
 * mIsWaiting is the flag both paths share.
 */
package com.garvarex.model.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.garvarex.model.service.AppContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

public class GeographyNative extends LocationUpdateListenerContainer implements GeographyProvider {
    /**
     * Created lazily on the first request and reused by later ones; nothing here sets it back to
     * null.
     */
    BestLocationListener mBestLocationListener;
    /**
     * True from the moment a request registers until its result, or a stopUpdate, has been
     * delivered to the queued listeners.
     */
    boolean mIsWaiting;

    @Override
    public void stopUpdate() {
        // Nothing is torn down unless a request is pending, so a second stopUpdate after the first
        // has finished does nothing.
        if (mIsWaiting) {
            if (mBestLocationListener != null) {
                mBestLocationListener.deleteObservers();
                mBestLocationListener.unregister();
            }

            if (mListeners != null) {
                for (LocationUpdateListener listener : (ArrayList<LocationUpdateListener>) mListeners) {
                    // Cancellation is reported as failure with 0.0, 0.0 and a null time, the
                    // coordinate pair the listener interface treats as no position.
                    listener.onLocationReceived(false, 0.0, 0.0, null);
                }
                clearListener();
                mIsWaiting = false;
            }
        }
    }

    @Override
    public boolean asyncUpldateLocation(LocationUpdateListener listener) {
        LocationManager locationManager = (LocationManager) AppContext.getContext().
                getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }

        addListener(listener);

        if (mBestLocationListener == null) {
            mBestLocationListener = new BestLocationListener();
        }

        // Each call adds its own observer, but the first one to run removes all of them, so one
        // notification answers every listener queued so far.
        mBestLocationListener.addObserver(new Observer() {
            @Override
            public void update(final Observable observable, final Object data) {
                // A payload of any other type is ignored and the request stays pending; a null
                // payload counts as failure.
                if (data == null || data instanceof Boolean) {
                    Boolean value = (Boolean)data;
                    boolean success = value != null && value.booleanValue();

                    Location location = mBestLocationListener.getLastKnownLocation();
                    // A fix that fails either the validity or the accuracy check is dropped, so
                    // listeners get 0.0, 0.0 and a null time even when success is true.
                    if (location != null && (!mBestLocationListener.isLocationValid(location) || !mBestLocationListener.isAccurateEnough(location))) {
                        location = null;
                    }

                    // Observers are removed and the listener unregistered before the callbacks, so
                    // no further notification reaches this finished request.
                    mBestLocationListener.deleteObservers();
                    mBestLocationListener.unregister();

                    if (mListeners != null) {
                        double latitude = location != null ? location.getLatitude() : 0.00;
                        double longitude = location != null ? location.getLongitude() : 0.00;
                        Date locationTime = location != null ? new Date(location.getTime()) : null;

                        for (LocationUpdateListener listener : (ArrayList<LocationUpdateListener>) mListeners) {
                            listener.onLocationReceived(success, latitude, longitude, locationTime);
                        }
                        clearListener();
                        mIsWaiting = false;
                    }
                }
            }
        });

        mIsWaiting = true;
        mBestLocationListener.register(locationManager, true);

        return true;
    }

    @Override
    public boolean isWaiting() {
        return mIsWaiting;
    }
}
