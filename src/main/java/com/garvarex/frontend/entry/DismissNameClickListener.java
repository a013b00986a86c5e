/*
 * Closes the name screen on tap, the same way CloseNameClickListener does.
 */
package com.garvarex.frontend.entry;

import android.view.View;

class DismissNameClickListener implements View.OnClickListener {
	final CreateNameActivity activity;
	
	DismissNameClickListener(final CreateNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
