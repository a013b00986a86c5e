/*
 * Handles the reply to a request for an email login code. On success it dismisses the dialog and
 * opens VerifyLoginActivity with the email attached, leaving this screen underneath. On failure
 * the hint view explains why.
 */
package com.garvarex.frontend.entry;

import android.content.Intent;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.ResponseHelper;
import com.garvarex.widget.LoadingDialog;

import org.json.JSONObject;

class EmailCodeCallback implements ResponseCallback {
	final EmailLoginActivity activity;
	final LoadingDialog dialog;
	final String email;
	
	EmailCodeCallback(final EmailLoginActivity activity, final LoadingDialog dialog, final String email) {
		this.activity = activity;
		this.dialog = dialog;
		this.email = email;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (!activity.isFinishing()) {
			dialog.dismiss();
			Intent i = new Intent(activity, VerifyLoginActivity.class);
			// The extra key is a literal string, so the verify screen has to read the same string
			// to get the email.
			i.putExtra("com.garvarex.fronted.entry.VerifyActivity.EXTRA_EMAIL", this.email);
			activity.startActivity(i);
		}
	}

	@Override
	public void onFailure(JSONObject result) {
		if (!activity.isFinishing()) {
			dialog.dismiss();
			// A 404 is shown as the email not being bound to an account; every other failure gets
			// a generic message in the same color.
			if (ResponseHelper.getCode(result) == 404) {
				activity.hintView.setTextColor(activity.getResources().getColor(R.color.setting_hint_text_color));
				activity.hintView.setText(R.string.email_no_bind);
			} else {
				activity.hintView.setTextColor(activity.getResources().getColor(R.color.setting_hint_text_color));
				activity.hintView.setText(R.string.get_code_failed);
			}
		}
	}
}
