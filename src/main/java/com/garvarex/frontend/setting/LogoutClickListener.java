/*
 * Chooses which action sheet the logout button opens. With a saved user email it shows a one-item
 * logout confirmation; without one it shows the default delete-or-bind sheet. Each sheet gets its
 * own matching cancel and item listeners.
 */
package com.garvarex.frontend.setting;

import android.view.View;

import com.mivarex.uniuni.R;
import com.garvarex.model.preference.UserPreference;

import java.util.ArrayList;

class LogoutClickListener implements View.OnClickListener
{
	final SettingActivity activity;
	
	LogoutClickListener(SettingActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0)
	{
		String existingEmail = UserPreference.getUserEmail(activity);
		// An empty stored email is treated the same as no bound email.
		if (existingEmail.length() > 0)
		{
			ArrayList<String> items = new ArrayList<String>();
			items.add(activity.getString(R.string.confirm_logout));
			ActionSheetDialog dialog = new ActionSheetDialog(activity, 0, items);
			// The listeners are attached after show() and find their views through the dialog's
			// content view.
			dialog.show();
			dialog.setCancelClickListener(new LogoutCancelListener(this, dialog));
			dialog.setItemClickListener(new LogoutSheetItemListener(this, dialog));
		}
		else
		{
			ActionSheetDialog dialog = new ActionSheetDialog(activity, 0, null);
			dialog.show();
			dialog.setCancelClickListener(new DeleteSheetCancelListener(this, dialog));
			dialog.setItemClickListener(new DeleteSheetItemListener(this, dialog));
		}
	}
}
