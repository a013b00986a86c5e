/*
 * Handles the reply to a resend-code request made from the verify screen, reaching that activity
 * through parent.timer.activity. Success restarts the countdown and shows gray sent and email
 * hints. Failure shows an email-in-use or get-code-failed message and clears the email hint.
 */
package com.garvarex.frontend.setting;

import android.graphics.Color;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.ResponseHelper;
import com.garvarex.widget.LoadingDialog;

import org.json.JSONObject;

class ResendCallback implements ResponseCallback
{
	final ResendClickListener parent;
	final LoadingDialog dialog;
	
	ResendCallback(ResendClickListener parent, LoadingDialog dialog)
	{
		this.parent = parent;
		this.dialog = dialog;
	}
	
	@Override
	public void onSuccess(JSONObject result)
	{
		// Once the activity is finishing nothing is touched, and that includes the dialog.
		if (!parent.timer.activity.isFinishing())
		{
			dialog.dismiss();
			parent.timer.activity.startCountdown();
			
			parent.timer.activity.sentHint.setTextColor(Color.GRAY);
			parent.timer.activity.sentHint.setText(R.string.send_code_again);
			parent.timer.activity.emailHint.setTextColor(Color.GRAY);
			parent.timer.activity.emailHint.setText(parent.timer.activity.email);
		}
	}
	
	@Override
	public void onFailure(JSONObject error)
	{
		if (!parent.timer.activity.isFinishing())
		{
			dialog.dismiss();
			// Code 400 shows the email-already-used message. Any other code shows the
			// get-code-failed message. Both use the hint error color.
			if (ResponseHelper.getCode(error) == 400)
			{
				parent.timer.activity.sentHint.setTextColor(parent.timer.activity.getResources().
						getColor(R.color.setting_hint_text_color));
				parent.timer.activity.sentHint.setText(R.string.email_already_used);
				parent.timer.activity.emailHint.setText("");
			}
			else
			{
				parent.timer.activity.sentHint.setTextColor(parent.timer.activity.getResources().
						getColor(R.color.setting_hint_text_color));
				parent.timer.activity.sentHint.setText(R.string.get_code_failed);
				parent.timer.activity.emailHint.setText("");
			}
		}
	}
}
