/*
 * Lets the keyboard's Done action request a login code, just as the send button does.
 */
package com.garvarex.frontend.entry;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EmailEditorActionListener implements TextView.OnEditorActionListener {
	final EmailLoginActivity activity;
	
	EmailEditorActionListener(final EmailLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Returning true only for Done consumes that action; other actions return false and keep
		// their default handling.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			activity.requestLoginCode();
			handled = true;
		}
		return handled;
	}	
}
