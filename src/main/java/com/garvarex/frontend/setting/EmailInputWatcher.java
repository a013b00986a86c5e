/*
 * On each edit of the email field, resets the hint to its gray default. The bind button is enabled
 * only when DataUtils.isMailValid accepts the trimmed, lower-cased text.
 */
package com.garvarex.frontend.setting;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.mivarex.uniuni.R;
import com.garvarex.model.utils.DataUtils;

class EmailInputWatcher implements TextWatcher
{
	final BindEmailActivity activity;
	
	EmailInputWatcher(BindEmailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3)
	{
		// do nothing
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
	{
		// do nothing
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Resetting here replaces any error hint SendCodeCallback set as soon as the user types
		// again.
		activity.hintView.setTextColor(Color.GRAY);
		activity.hintView.setText(R.string.bind_login_email);
		String value = s.toString().trim().toLowerCase();
		activity.bindButton.setEnabled(DataUtils.isMailValid(activity, value));
	}
}
