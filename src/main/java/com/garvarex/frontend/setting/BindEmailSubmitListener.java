/*
 * Submits the bound EditText through the activity's submitEmail when the button is clicked, the
 * same path the keyboard Done action takes.
 */
package com.garvarex.frontend.setting;

import android.view.View;
import android.widget.EditText;

class BindEmailSubmitListener implements View.OnClickListener
{
	final BindEmailActivity activity;
	final EditText editText;
	
	BindEmailSubmitListener(BindEmailActivity activity, EditText editText)
	{
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onClick(View v)
	{
		activity.submitEmail(editText);
	}
}
