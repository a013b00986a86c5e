/*
 * Closes the email login screen on tap, with no enter animation and a slide-down exit.
 */
package com.garvarex.frontend.entry;

import android.view.View;

import com.mivarex.uniuni.R;

class CloseEmailClickListener implements View.OnClickListener {
	final EmailLoginActivity activity;
	
	CloseEmailClickListener(final EmailLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		// This must come right after finish so that the slide-down exit applies to this closing.
		activity.overridePendingTransition(0, R.anim.slide_screen_bottom_out);
	}
}
