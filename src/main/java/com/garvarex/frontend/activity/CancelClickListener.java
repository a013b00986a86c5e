/*
 * Closes the share-link screen without setting a result, unlike the confirm button.
 */
package com.garvarex.frontend.activity;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final MSShareLinkActivity activity;

	CancelClickListener(MSShareLinkActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
