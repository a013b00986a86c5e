/*
 * Closes the new-school request screen on tap; the call after finish replaces the default
 * animation with a slide down and no enter animation.
 */
package com.garvarex.frontend.entry;

import android.view.View;

import com.mivarex.uniuni.R;

class CloseSchoolRequestClickListener implements View.OnClickListener {
	final RequestCreateNewSchoolActivity activity;
	
	CloseSchoolRequestClickListener(final RequestCreateNewSchoolActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(0, R.anim.slide_screen_bottom_out);	
	}
}
