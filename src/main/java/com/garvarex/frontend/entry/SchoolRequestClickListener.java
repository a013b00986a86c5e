/*
 * Sends the name typed on the new-school request screen to the server, together with the current
 * location from Geography. SchoolRequestCallback handles the reply.
 */
package com.garvarex.frontend.entry;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivarex.uniuni.R;
import com.garvarex.api.AccountApi;
import com.garvarex.model.location.Geography;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.LoadingDialog;

class SchoolRequestClickListener implements View.OnClickListener {	
	final RequestCreateNewSchoolActivity activity;
	final EditText input;
	
	SchoolRequestClickListener(RequestCreateNewSchoolActivity activity, final EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(View v) {
    	// The name is not trimmed, so only a completely empty field is rejected.
    	String schoolName = input.getText().toString();
		
		// Hide soft keyboard.
		UIUtilities.collapseSoftKeyboard(activity.getApplicationContext(), input);
    	
		// Commit to server.
		if (TextUtils.isEmpty(schoolName)) {
			activity.hintView.setTextColor(activity.getResources().getColor(R.color.setting_hint_text_color));
			activity.hintView.setText(R.string.invalid_school_name);
			return;
		}

		Double lng = Geography.getLongitude(), lat = Geography.getLatitude();
		LoadingDialog d = new LoadingDialog(activity, R.style.GarvarexAnimationDialog);
		d.show();
		AccountApi.getInstance().applySchool(schoolName, lng, lat, new SchoolRequestCallback(this, d));
	}
}
