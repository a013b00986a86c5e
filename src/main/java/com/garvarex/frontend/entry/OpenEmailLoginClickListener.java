/*
 * Opens the email login screen from setup on tap, with no flags, so setup stays underneath and the
 * back button returns to it.
 */
package com.garvarex.frontend.entry;

import android.content.Intent;
import android.view.View;

class OpenEmailLoginClickListener implements View.OnClickListener {
	final UserSetupActivity activity;
	
	OpenEmailLoginClickListener(final UserSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, EmailLoginActivity.class));	
	}
}
