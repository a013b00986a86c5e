/*
 * Sends the typed name once it passes validateName. Depending on isChangeName, it either registers
 * a new account or renames the current one. Both callbacks keep this listener so they can reach
 * the activity.
 */
package com.garvarex.frontend.entry;

import android.provider.Settings;
import android.view.View;

import com.mivarex.uniuni.R;
import com.garvarex.api.AccountApi;
import com.garvarex.widget.LoadingDialog;

class SubmitNameClickListener implements View.OnClickListener {
	final CreateNameActivity activity;
	
	SubmitNameClickListener(final CreateNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
    	String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The name is trimmed, so leading and trailing spaces are never part of it.
		String name = activity.nameEditText.getText().toString().trim();  
		if (activity.validateName(name)) {
			if(!activity.isChangeName) {
				LoadingDialog d = new LoadingDialog(activity, R.style.GarvarexAnimationDialog);
				d.show();
				// A new account needs the schoolId extra the name screen was started with; that id
				// is sent to register with the Android ID and the name.
				int schoolId = activity.getIntent().getExtras().getInt("schoolId");
		        AccountApi.getInstance().register(deviceId, schoolId, name, new CreateAccountCallback(this, d));
			}
			else {
				LoadingDialog d = new LoadingDialog(activity, R.style.GarvarexAnimationDialog);
				d.show();
				AccountApi.getInstance().updateUsername(name, new ChangeNameCallback(this, d));
			}
		}
	}
}
