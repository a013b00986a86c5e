/*
 * Closes the name screen on tap, using the default transition.
 */
package com.garvarex.frontend.entry;

import android.view.View;

class CloseNameClickListener implements View.OnClickListener {
	final CreateNameActivity activity;
	
	CloseNameClickListener(final CreateNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
