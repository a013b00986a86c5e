/*
 * Dialog button handler for the verify screen that leaves it by opening the main screen through
 * openMain.
 */
package com.garvarex.frontend.setting;

import android.content.DialogInterface;

class VerifyExitDialogListener implements DialogInterface.OnClickListener
{
	final VerifyEmailActivity activity;
	
	VerifyExitDialogListener(VerifyEmailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.openMain();
	}
}
