/*
 * Click handler that closes the issued-stories screen by finishing its activity.
 */
package com.garvarex.frontend.story;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final IssuedStoriesActivity activity;

	FinishClickListener(IssuedStoriesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
