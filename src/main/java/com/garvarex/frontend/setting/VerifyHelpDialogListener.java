/*
 * Dialog button handler for the verify screen that logs the user out through LogoutUtils,
 * whichever button was pressed.
 */
package com.garvarex.frontend.setting;

import android.content.DialogInterface;

import com.garvarex.frontend.logout.LogoutUtils;

class VerifyHelpDialogListener implements DialogInterface.OnClickListener
{
	final VerifyEmailActivity activity;
	
	VerifyHelpDialogListener(VerifyEmailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		LogoutUtils.logout(activity);
	}
}
