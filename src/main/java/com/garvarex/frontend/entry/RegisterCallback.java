/*
 * Handles the reply to registering with the school chosen on the setup screen. On success it saves
 * the profile and opens EnterSchoolActivity as a fresh task, passing the school name and student
 * id. On failure it reads the first error entry and either retries, checks the login state again,
 * or reports the failure.
 */
package com.garvarex.frontend.entry;

import android.content.Intent;
import android.util.Log;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.ResponseHelper;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.utils.Json;
import com.garvarex.model.utils.ThreadUtils;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.LoadingDialog;

import org.json.JSONObject;

class RegisterCallback implements ResponseCallback {
	final UserSetupActivity activity;
	final LoadingDialog dialog;
	final School school;
	
	RegisterCallback(final UserSetupActivity activity, final LoadingDialog dialog, final School school) {
		this.activity = activity;
		this.dialog = dialog;
		this.school = school;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (!activity.isFinishing()) {
			dialog.dismiss();
			UserPreference.saveUserProfile(activity, result);				

			Intent i = new Intent(activity, EnterSchoolActivity.class);
			// The name comes from the School kept in this callback, not from the reply.
			i.putExtra("schoolName", school.getName());
	    	i.putExtra("id", String.valueOf(Json.getLong(result, "student_id")));
	    	i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(i);
			activity.overridePendingTransition(0, R.anim.slide_screen_left_out);
		}
	}

	@Override
	public void onFailure(JSONObject result) {
		if (!activity.isFinishing()) {
			dialog.dismiss();
			JSONObject error = ResponseHelper.getFirstError(result);
			String errField = Json.getString(error, "field");
			String errCode = Json.getString(error, "code");
			// On a taken username the retry is posted to the main handler, so selectSchool runs
			// after this callback returns rather than inside it.
			if (errField.equals("username") && errCode.equals("already_exists")) {
				// duplicated name, select the school again.
				ThreadUtils.getMainHandler().post(new RegisterRetryTask(this));
			} else if (errField.equals("device_id") && errCode.equals("already_exists")) {
				// device already registered, re-check the login state.
				Log.e(UserSetupActivity.TAG, "trylogin response is too late that we have enter user setup activity, so check trylogin result again.");
				// Every failure other than a taken username ends in enterMainIfLoggedIn; only the
				// generic case also shows a toast and logs the reply.
				activity.enterMainIfLoggedIn();
			} else {
				UIUtilities.showToast(activity, R.string.register_failed);
				Log.e(UserSetupActivity.TAG, "Register account failed: " + result);
				activity.enterMainIfLoggedIn();
			}
		}		
	}	
}
