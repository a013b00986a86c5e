/*
 * Watches the verification code field and sends the code to the server once it is six characters
 * long. It uses the email held by VerifyLoginActivity and this device's Android ID. A loading
 * dialog is shown and handed to VerifyLoginCallback, which dismisses it.
 */
package com.garvarex.frontend.entry;

import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;

import com.mivarex.uniuni.R;
import com.garvarex.api.AccountApi;
import com.garvarex.widget.LoadingDialog;

class CodeTextWatcher implements TextWatcher {
	final VerifyLoginActivity activity;
	/**
	 * Set in onTextChanged, which runs before afterTextChanged, so the length check sees the
	 * latest text.
	 */
	private CharSequence currentText;
	
	CodeTextWatcher(final VerifyLoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		this.currentText = s;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	@Override
	public void afterTextChanged(Editable text) {
		// Only exactly six characters submit: typing the sixth digit of 123456 fires one request,
		// while any other length clears both hints.
		if (currentText.length() == 6) {
			final String code = String.valueOf(activity.codeInput.getText());
	    	final String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	    	LoadingDialog d = new LoadingDialog(activity, R.style.GarvarexAnimationDialog, activity.getString(R.string.validating));
			d.show();
			AccountApi.getInstance().verifyEmailLogin(activity.email, code, deviceId, new VerifyLoginCallback(this, d));
		} else {
			activity.hintA.setText("");
	    	activity.hintB.setText("");
		}
	}
}
