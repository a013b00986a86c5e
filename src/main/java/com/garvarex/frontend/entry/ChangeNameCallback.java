/*
 * Handles the server reply to a screen-name change started by SubmitNameClickListener, and reaches
 * the name screen through that listener. On success it stores the new name and closes the screen
 * with RESULT_OK. On failure it dismisses the dialog and shows an error hint in place.
 */
package com.garvarex.frontend.entry;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.ResponseHelper;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.utils.Json;
import com.garvarex.widget.LoadingDialog;

import org.json.JSONObject;

class ChangeNameCallback implements ResponseCallback {
	final SubmitNameClickListener listener;
	final LoadingDialog dialog;
	
	ChangeNameCallback(final SubmitNameClickListener listener, final LoadingDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(JSONObject result) {
		// The reply can arrive after the user has left, so a finishing screen is left untouched.
		if (!listener.activity.isFinishing()) {
			dialog.dismiss();
			// Stores the name the server returned, not the text the user typed.
			UserPreference.saveScreenName(listener.activity, String.valueOf(Json.getString(result, "username")));
			Intent i = new Intent();
			// The intent carries no extras, so the caller learns only that the change succeeded.
			listener.activity.setResult(Activity.RESULT_OK,i);
			listener.activity.finish();
		}
	}

	@Override
	public void onFailure(JSONObject result) {
		if (!listener.activity.isFinishing()) {
			dialog.dismiss();
			// Code 400 is read as a name already taken and gets highlighted text; any other code
			// shows a generic failure and is logged.
			if (ResponseHelper.getCode(result) == 400) {// duplicated name
				listener.activity.errorHint.setText(R.string.name_duplicated);
				listener.activity.errorHint.setTextColor(listener.activity.getResources().getColor(R.color.createtopic_errorpromote_highlight_text_color));
			} else {
				listener.activity.errorHint.setText(R.string.change_name_failed);
				Log.e(CreateNameActivity.TAG, "Change screen name failed: " + result);
			}
		}		
	}	
}
