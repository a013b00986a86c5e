/*
 * Handles the reply to the first bind-code request from the bind screen. On success it opens
 * VerifyEmailActivity with the email, forwarding the can-logout flag only when the incoming intent
 * carried it. On failure it shows an email-in-use message for code 400 and a generic failure
 * message for any other code.
 */
package com.garvarex.frontend.setting;

import android.content.Intent;
import android.util.Log;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.ResponseHelper;
import com.garvarex.widget.LoadingDialog;

import org.json.JSONObject;

class SendCodeCallback implements ResponseCallback
{
	final BindEmailActivity activity;
	final LoadingDialog dialog;
	final String email;
	
	SendCodeCallback(BindEmailActivity activity, LoadingDialog dialog, String email)
	{
		this.activity = activity;
		this.dialog = dialog;
		this.email = email;
	}

	@Override
	public void onSuccess(JSONObject result)
	{
		// Dismissal and navigation are skipped once the activity is finishing.
		if (!activity.isFinishing())
		{
			dialog.dismiss();
			Intent intent = new Intent(activity, VerifyEmailActivity.class);
			intent.putExtra("com.garvarex.fronted.setting.VerifyEmailActivity.EXTRA_EMAIL", email);
			// The flag is copied only when present, so without it VerifyCodeCallback's hasExtra
			// test stays false.
			if(activity.getIntent().hasExtra("BindEmailActivity.EXTRA_CAN_LOGOUT"))
			{
				intent.putExtra("BindEmailActivity.EXTRA_CAN_LOGOUT",
						activity.getIntent().getBooleanExtra("BindEmailActivity.EXTRA_CAN_LOGOUT", false));
			}
			activity.startActivity(intent);
		}
	}
	
	@Override
	public void onFailure(JSONObject error)
	{
		if (!activity.isFinishing())
		{
			dialog.dismiss();
			if (ResponseHelper.getCode(error) == 400)
			{
				activity.hintView.setTextColor(activity.getResources().
						getColor(R.color.setting_hint_text_color));
				activity.hintView.setText(R.string.email_already_used);
			}
			else
			{
				activity.hintView.setTextColor(activity.getResources().
						getColor(R.color.setting_hint_text_color));
				activity.hintView.setText(R.string.get_code_failed);
			}
		}
		// The error is logged even when the activity is finishing.
		Log.e("failure: ", String.valueOf(error));
	}
}
