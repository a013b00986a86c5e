package com.garvarex.model.location;

import java.util.ArrayList;

/**
 * Listeners waiting on the current location request. The list is created on the first add and
 * dropped by clearListener.
 */
public class LocationUpdateListenerContainer {
	protected ArrayList mListeners;

	public void addListener(LocationUpdateListener listener) {
		if (mListeners == null) {
			mListeners = new ArrayList<LocationUpdateListener>();
		}
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void clearListener() {
		mListeners = null;
	}
}
