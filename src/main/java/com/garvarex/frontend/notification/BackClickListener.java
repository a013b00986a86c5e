/*
 * Finishes the held NotificationActivity whenever any view this listener is attached to is
 * clicked.
 */
package com.garvarex.frontend.notification;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final NotificationActivity activity;

	BackClickListener(NotificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
