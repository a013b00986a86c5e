/*
 * Turns the audience dialog's chosen row into a code and stores it on the share activity: row 0
 * gives "a", any other row gives "f".
 */
package com.garvarex.frontend.activity;

import android.content.DialogInterface;

class AudienceSelectListener implements DialogInterface.OnClickListener {
	final MSShareLinkActivity activity;

	AudienceSelectListener(MSShareLinkActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(DialogInterface di, int which) {
		String audience = "f";
		if (which == 0) {
			audience = "a";
		}
		activity.setAudience(audience);
	}
}
