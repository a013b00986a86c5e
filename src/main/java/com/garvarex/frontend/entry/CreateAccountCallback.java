/*
 * Handles the reply to registering a new account from the name screen. On success it saves the
 * returned profile and starts EnterSchoolActivity as a fresh task, passing the school name and
 * student id. On failure the field and code of the first error decide between an inline hint and a
 * toast.
 */
package com.garvarex.frontend.entry;

import android.content.Intent;
import android.util.Log;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.ResponseHelper;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.utils.Json;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.LoadingDialog;

import org.json.JSONObject;

class CreateAccountCallback implements ResponseCallback {
	final SubmitNameClickListener listener;
	final LoadingDialog dialog;
	
	CreateAccountCallback(final SubmitNameClickListener listener, final LoadingDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (!listener.activity.isFinishing()) {
			dialog.dismiss();
			UserPreference.saveUserProfile(listener.activity, result);
			Intent i = new Intent(listener.activity, EnterSchoolActivity.class);
			// The school name is forwarded from the extras this name screen was launched with, so
			// that screen needs a schoolName extra.
			i.putExtra("schoolName", listener.activity.getIntent().getExtras().getString("schoolName"));
	    	// The student id is passed as a string, so 42 becomes "42".
	    	i.putExtra("id", String.valueOf(Json.getLong(result, "student_id")));
	    	// Clearing the task means the back button cannot return to the setup or name screens.
	    	i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			listener.activity.startActivity(i);
			listener.activity.overridePendingTransition(0, R.anim.slide_screen_left_out);
		}
	}

	@Override
	public void onFailure(JSONObject result) {
		if (!listener.activity.isFinishing()) {
			dialog.dismiss();
			JSONObject error = ResponseHelper.getFirstError(result);
			if (error != null) {
				String errField = Json.getString(error, "field");
				String errCode = Json.getString(error, "code");
				// Only an already_exists code on username or on device_id gets an inline hint. Any
				// other field or code, or a reply with no error entry, ends in a toast and a log
				// line.
				if (errField.equals("username") && errCode.equals("already_exists")) {
					// duplicated name
					listener.activity.errorHint.setText(R.string.name_duplicated);	
				} else if (errField.equals("device_id") && errCode.equals("already_exists")) {
					listener.activity.errorHint.setText(R.string.already_egister);	
				} else {
					UIUtilities.showToast(listener.activity, R.string.register_failed);
					Log.e(CreateNameActivity.TAG, "Register account failed: " + result);
				}
			} else {
				UIUtilities.showToast(listener.activity, R.string.register_failed);
				Log.e(CreateNameActivity.TAG, "Register account failed: " + result);
			}
		}		
	}	
}
