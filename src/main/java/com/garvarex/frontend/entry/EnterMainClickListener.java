/*
 * Opens MainActivity when tapped and starts a fresh task, so the back button does not lead back to
 * the entry screens.
 */
package com.garvarex.frontend.entry;

import android.content.Intent;
import android.view.View;

import com.garvarex.frontend.main.MainActivity;

class EnterMainClickListener implements View.OnClickListener {
	final EnterSchoolActivity activity;
	
	EnterMainClickListener(final EnterSchoolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, MainActivity.class);
    	i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(i);
	}
}
