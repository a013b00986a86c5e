/*
 * Submits the bound EditText's email when the keyboard's Done action fires, using the same
 * submitEmail path as the submit button.
 */
package com.garvarex.frontend.setting;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

class BindEmailEditorActionListener implements TextView.OnEditorActionListener
{
	final BindEmailActivity activity;
	final EditText editText;
	
	BindEmailEditorActionListener(BindEmailActivity activity, EditText editText)
	{
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Returning true consumes the Done action; any other action returns false so default
		// editor handling still runs.
		if (actionId == EditorInfo.IME_ACTION_DONE)
		{
			activity.submitEmail(editText);
			return true;
		}
		return false;
	}
}
