/*
 * Answers synchronously inside the request call with success at (0, 0) and the current time; it
 * never waits.
 */
package com.garvarex.model.location;

import java.util.Date;

public class GeographyFake implements GeographyProvider {

	@Override
	public boolean asyncUpldateLocation(LocationUpdateListener listener) {
		listener.onLocationReceived(true, 0, 0, new Date());
		return true;
	}

	@Override
	public boolean isWaiting() {
		return false;
	}

	@Override
	public void stopUpdate() {
		
	}

	
	
}
