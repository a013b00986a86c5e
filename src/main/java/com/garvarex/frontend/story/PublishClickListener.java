/*
 * Forwards taps on the action bar's send button to onPublishClicked, which only sends non-blank
 * text.
 */
package com.garvarex.frontend.story;

import android.view.View;

class PublishClickListener implements View.OnClickListener {
	final AddStoryActivity activity;
	PublishClickListener(AddStoryActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.onPublishClicked();
	}

	
}
