/*
 * Handles the reply to checking an email login code. On success it stores the returned profile and
 * the email, then opens MainActivity as a fresh task. On failure it reports a wrong code or a
 * generic error under the code field.
 */
package com.garvarex.frontend.entry;

import android.content.Intent;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.ResponseHelper;
import com.garvarex.frontend.main.MainActivity;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.widget.LoadingDialog;

import org.json.JSONObject;

class VerifyLoginCallback implements ResponseCallback {
	final CodeTextWatcher watcher;
	final LoadingDialog dialog;
	
	VerifyLoginCallback(final CodeTextWatcher watcher, final LoadingDialog dialog) {
		this.watcher = watcher;
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (!watcher.activity.isFinishing()) {
			dialog.dismiss();
			UserPreference.saveUserProfile(watcher.activity, result);
			// The email comes from the verify screen, not from the reply.
			UserPreference.saveUserEmail(watcher.activity, watcher.activity.email);
			Intent i = new Intent(watcher.activity, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			watcher.activity.startActivity(i);
		}
	}

	@Override
	public void onFailure(JSONObject result) {
		if (!watcher.activity.isFinishing()) {
			dialog.dismiss();
			// Code 401 means a wrong code, so the field is cleared for a new attempt. Clearing it
			// before writing the hints keeps them from being blanked if the code watcher reacts to
			// the empty text.
			if (ResponseHelper.getCode(result) == 401) {
				// wrong code.
				watcher.activity.codeInput.setText("");
				watcher.activity.hintA.setTextColor(watcher.activity.getResources().getColor(R.color.setting_hint_text_color));
				watcher.activity.hintA.setText(R.string.bind_code_error);
				watcher.activity.hintB.setText("");
			} else {
				watcher.activity.hintA.setTextColor(watcher.activity.getResources().getColor(R.color.setting_hint_text_color));
				watcher.activity.hintA.setText(R.string.bind_failed);
				watcher.activity.hintB.setText("");
			}
		}
	}	
}
