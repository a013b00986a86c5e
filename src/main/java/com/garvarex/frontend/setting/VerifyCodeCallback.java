/*
 * Handles the server's answer to the six-character code entered on the verify screen. Success
 * saves the verified email as the user's email. It then shows the logout dialog if the can-logout
 * flag is present and true; otherwise it shows a toast and opens main. Failure shows an error in
 * the sent hint.
 */
package com.garvarex.frontend.setting;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.ResponseHelper;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.LoadingDialog;

import org.json.JSONObject;

class VerifyCodeCallback implements ResponseCallback
{
	final CodeInputWatcher parent;
	final LoadingDialog dialog;
	
	VerifyCodeCallback(CodeInputWatcher parent, LoadingDialog dialog)
	{
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onSuccess(JSONObject result)
	{
		if (!parent.activity.isFinishing())
		{
			dialog.dismiss();
			UserPreference.saveUserEmail(parent.activity, parent.activity.email);
			// Both tests are needed: a missing extra and an explicit false both lead to the
			// toast-and-main branch.
			if(parent.activity.getIntent().hasExtra("BindEmailActivity.EXTRA_CAN_LOGOUT")
					&& parent.activity.getIntent().getBooleanExtra("BindEmailActivity.EXTRA_CAN_LOGOUT", false))
			{
				parent.activity.showLogoutDialog();
			}
			else
			{
				UIUtilities.showToast(parent.activity, R.string.bind_succeed);
				parent.activity.openMain();
			}
		}
	}
	
	@Override
	public void onFailure(JSONObject error)
	{
		if (!parent.activity.isFinishing())
		{
			dialog.dismiss();
			if (ResponseHelper.getCode(error) == 401)
			{
				// Clearing the field fires CodeInputWatcher, whose short-text branch empties both
				// hints before the error text is set below.
				parent.activity.codeInput.setText("");
				parent.activity.sentHint.setTextColor(parent.activity.getResources().
						getColor(R.color.setting_hint_text_color));
				parent.activity.sentHint.setText(R.string.bind_code_error);
				parent.activity.emailHint.setText("");
			}
			else
			{
				parent.activity.sentHint.setTextColor(parent.activity.getResources().
						getColor(R.color.setting_hint_text_color));
				parent.activity.sentHint.setText(R.string.bind_failed);
				parent.activity.emailHint.setText("");
			}
		}
	}
}
