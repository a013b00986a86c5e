/*
 * Click handler that opens the owning activity's alerts screen on every tap, whichever view raised
 * it.
 */
package com.garvarex.frontend.main;

import android.view.View;
import android.view.View.OnClickListener;

class ActionTwoClickListener implements OnClickListener {
	private final MainActivity activity;
	ActionTwoClickListener(MainActivity act){
		activity = act;
	}
	@Override
	public void onClick(View view) {
		activity.openAlerts();
	}
}
