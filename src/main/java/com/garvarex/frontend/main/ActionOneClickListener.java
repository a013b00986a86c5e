/*
 * Click handler that sends any tap to the owning activity's sign-in screen, whichever view raised
 * it.
 */
package com.garvarex.frontend.main;

import android.view.View;
import android.view.View.OnClickListener;

class ActionOneClickListener implements OnClickListener {
	private final MainActivity activity;
	ActionOneClickListener(MainActivity act){
		activity = act;
	}
	@Override
	public void onClick(View view) {
		activity.openSignIn();
	}
}
