/*
 * Handles the reply to a resend-code request. On success it restarts the activity's countdown and
 * tells the user, in gray, that a code was sent to the shown email. On failure it writes the
 * reason into the first hint and blanks the second.
 */
package com.garvarex.frontend.entry;

import android.graphics.Color;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.ResponseHelper;
import com.garvarex.widget.LoadingDialog;

import org.json.JSONObject;

class SendCodeAgainCallback implements ResponseCallback {
	final ResendClickListener listener;
	final LoadingDialog dialog;
	
	SendCodeAgainCallback(final ResendClickListener listener, final LoadingDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (!listener.timer.activity.isFinishing()) {
			dialog.dismiss();
			listener.timer.activity.startCountDown();
			listener.timer.activity.hintA.setTextColor(Color.GRAY);
			listener.timer.activity.hintA.setText(R.string.send_code_again);
			listener.timer.activity.hintB.setTextColor(Color.GRAY);
			listener.timer.activity.hintB.setText(listener.timer.activity.email);
		}
	}

	@Override
	public void onFailure(JSONObject result) {
		if (!listener.timer.activity.isFinishing()) {
			dialog.dismiss();
			// A 404 means the email is not bound to an account, as on the email screen; other
			// codes show a generic failure to get the code.
			if (ResponseHelper.getCode(result) == 404) {
				listener.timer.activity.hintA.setTextColor(listener.timer.activity.getResources().getColor(R.color.setting_hint_text_color));
				listener.timer.activity.hintA.setText(R.string.email_no_bind);
				listener.timer.activity.hintB.setText("");
			} else {
				listener.timer.activity.hintA.setTextColor(listener.timer.activity.getResources().getColor(R.color.setting_hint_text_color));
				listener.timer.activity.hintA.setText(R.string.get_code_failed);
				listener.timer.activity.hintB.setText("");
			}
		}
	}	
}
