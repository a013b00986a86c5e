/*
 * Hides the keyboard and runs the school search when Enter is released in the search field.
 */
package com.garvarex.frontend.entry;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener {
	final UserSetupActivity activity;
	
	EnterKeyListener(final UserSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Checking for ACTION_UP makes this fire once per press rather than on both down and up.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
        	activity.hideKeyboardAndSearch();
        }
        // Returning false lets the key event go on to its default handling.
        return false;
	}
}
