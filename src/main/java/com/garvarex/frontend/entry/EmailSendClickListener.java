/*
 * Requests a login code for the typed email when the send button is tapped.
 */
package com.garvarex.frontend.entry;

import android.view.View;

class EmailSendClickListener implements View.OnClickListener {
	final EmailLoginActivity activity;
	
	EmailSendClickListener(final EmailLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.requestLoginCode();
	}
}
