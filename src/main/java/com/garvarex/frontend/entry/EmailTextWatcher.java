/*
 * Checks the email again on every edit. The hint is reset to empty gray text, and the get-code
 * button stays enabled only while the address passes DataUtils.isMailValid.
 */
package com.garvarex.frontend.entry;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.garvarex.model.utils.DataUtils;

class EmailTextWatcher implements TextWatcher {
	final EmailLoginActivity activity;
	
	EmailTextWatcher(final EmailLoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
	}
	
	@Override
	public void afterTextChanged(Editable text) {
		activity.hintView.setTextColor(Color.GRAY);
		activity.hintView.setText("");
		// The text is trimmed and lowercased before the check, so surrounding spaces and upper
		// case do not change the result.
		String email = text.toString().trim().toLowerCase();
		activity.getCodeButton.setEnabled(DataUtils.isMailValid(activity, email));
	}
}
