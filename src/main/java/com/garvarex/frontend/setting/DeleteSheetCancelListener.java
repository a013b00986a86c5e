/*
 * Dismisses the delete-or-bind action sheet when its cancel button is clicked and makes no other
 * change.
 */
package com.garvarex.frontend.setting;

import android.view.View;

class DeleteSheetCancelListener implements View.OnClickListener
{
	final LogoutClickListener parent;
	final ActionSheetDialog dialog;
	
	DeleteSheetCancelListener(LogoutClickListener parent, ActionSheetDialog dialog)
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
