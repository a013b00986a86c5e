/*
 * Dismisses the logout confirmation sheet when its cancel button is clicked and has no other
 * effect.
 */
package com.garvarex.frontend.setting;

import android.view.View;

class LogoutCancelListener implements View.OnClickListener
{
	final LogoutClickListener parent;
	final ActionSheetDialog dialog;
	
	LogoutCancelListener(LogoutClickListener parent, ActionSheetDialog dialog)
	{
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
