/*
 * Handles the logout confirmation sheet: any tap dismisses it, and only the entry at position 0
 * logs the user out through LogoutUtils.
 */
package com.garvarex.frontend.setting;

import android.view.View;
import android.widget.AdapterView;

import com.garvarex.frontend.logout.LogoutUtils;

class LogoutSheetItemListener implements AdapterView.OnItemClickListener
{
	final LogoutClickListener parent;
	final ActionSheetDialog dialog;
	
	LogoutSheetItemListener(LogoutClickListener parent, ActionSheetDialog dialog)
	{
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		dialog.dismiss();
		switch(position)
		{
			case 0:
				LogoutUtils.logout(this.parent.activity);
		}
	}
}
