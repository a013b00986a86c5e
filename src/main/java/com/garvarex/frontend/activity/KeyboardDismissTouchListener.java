/*
 * Hides the soft keyboard when the scroll view is touched; returning false lets the scroll view
 * still handle the touch as usual.
 */
package com.garvarex.frontend.activity;

import android.view.MotionEvent;
import android.view.View;

import com.garvarex.model.utils.UIUtilities;

class KeyboardDismissTouchListener implements View.OnTouchListener {
	final MSShareLinkActivity activity;

	KeyboardDismissTouchListener(MSShareLinkActivity act) {
		this.activity = act;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if (v != activity.commentInput) {
			UIUtilities.collapseSoftKeyboard(activity, activity.commentInput);
		}
		return false;
	}
}
