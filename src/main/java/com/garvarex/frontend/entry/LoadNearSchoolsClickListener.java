/*
 * Starts a lookup of nearby schools on tap, unless one is already running.
 */
package com.garvarex.frontend.entry;

import android.view.View;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;

class LoadNearSchoolsClickListener implements View.OnClickListener {
	final UserSetupActivity activity;
	final WeakReference progressBarRef;
	
	LoadNearSchoolsClickListener(final UserSetupActivity activity, final WeakReference progressBarRef) {
		this.activity = activity;
		this.progressBarRef = progressBarRef;
	}

	@Override
	public void onClick(View v) {
    	// A visible progress bar marks a lookup in progress, so repeated taps do not send
    	// duplicate requests. The same weak reference is passed on so the callback can hide the
    	// bar.
    	if (((ProgressBar)progressBarRef.get()).getVisibility() != View.VISIBLE) {
    		activity.locateCurrent(progressBarRef);	
    	}
	}
}
