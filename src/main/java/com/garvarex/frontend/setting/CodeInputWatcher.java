/*
 * Watches the verification-code field. Once the text is six characters long it shows a validating
 * dialog and sends the activity's email and code to verifyEmailBind, and VerifyCodeCallback
 * handles the reply. Any other length clears both hint lines.
 */
package com.garvarex.frontend.setting;

import android.text.Editable;
import android.text.TextWatcher;

import com.mivarex.uniuni.R;
import com.garvarex.api.AccountApi;
import com.garvarex.widget.LoadingDialog;

class CodeInputWatcher implements TextWatcher
{
	final VerifyEmailActivity activity;
	private CharSequence text;
	
	CodeInputWatcher(VerifyEmailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		// do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Keeps the latest text so afterTextChanged can test its length.
		this.text = s;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		if (text.length() == 6)
		{
			// The code is read from the activity's codeInput rather than from the Editable
			// argument.
			String code = String.valueOf(activity.codeInput.getText());
			LoadingDialog dialog = new LoadingDialog(activity,
					R.style.GarvarexAnimationDialog,
					activity.getString(R.string.validating));
			dialog.show();
			AccountApi.getInstance().verifyEmailBind(activity.email, code,
					new VerifyCodeCallback(this, dialog));
		}
		else
		{
			activity.sentHint.setText("");
			activity.emailHint.setText("");
		}
	}
}
