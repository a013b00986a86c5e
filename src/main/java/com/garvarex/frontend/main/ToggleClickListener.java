/*
 * Click handler that calls the activity's toggleSearch with true on every tap, whichever view was
 * clicked.
 */
package com.garvarex.frontend.main;

import android.view.View;
import android.view.View.OnClickListener;

class ToggleClickListener implements OnClickListener {
	private final MainActivity activity;
	
	ToggleClickListener(MainActivity act){
		activity = act;
	}

	@Override
	public void onClick(View arg0) {
		activity.toggleSearch(true);
	}
}
