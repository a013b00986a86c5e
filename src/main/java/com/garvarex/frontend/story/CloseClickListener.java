/*
 * Finishes the story screen when the action bar's left button is tapped; the saved draft is left
 * in place.
 */
package com.garvarex.frontend.story;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final AddStoryActivity activity;
	CloseClickListener(AddStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
