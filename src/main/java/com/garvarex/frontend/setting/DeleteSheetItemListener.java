/*
 * Handles a pick in the default action sheet. The sheet is dismissed first; then position 0 starts
 * account deletion and position 1 opens the bind-email screen, flagged so that a logout may
 * follow.
 */
package com.garvarex.frontend.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DeleteSheetItemListener implements AdapterView.OnItemClickListener
{
	final LogoutClickListener parent;
	final ActionSheetDialog dialog;
	
	DeleteSheetItemListener(LogoutClickListener parent, ActionSheetDialog dialog)
	{
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		dialog.dismiss();
		if (position == 0)
		{
			this.parent.activity.destroyAccount();
		}
		else if (position == 1)
		{
			Intent intent = new Intent(this.parent.activity, BindEmailActivity.class);
			// SendCodeCallback forwards this flag to VerifyEmailActivity, where VerifyCodeCallback
			// reads it.
			intent.putExtra("BindEmailActivity.EXTRA_CAN_LOGOUT", true);
			this.parent.activity.startActivity(intent);
		}
	}
}
