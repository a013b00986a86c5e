/*
 * Submits the school currently selected on the setup screen when the action button is tapped.
 */
package com.garvarex.frontend.entry;

import android.view.View;

class SetupActionClickListener implements View.OnClickListener {
	final UserSetupActivity activity;
	
	SetupActionClickListener(final UserSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitSelectedSchool();
	}
}
