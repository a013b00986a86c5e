/*
 * Requests a fresh login code for the verify screen's email when tapped after the countdown ends.
 * A sending dialog is shown and passed to SendCodeAgainCallback, which dismisses it and restarts
 * the countdown on success.
 */
package com.garvarex.frontend.entry;

import android.view.View;

import com.mivarex.uniuni.R;
import com.garvarex.api.AccountApi;
import com.garvarex.widget.LoadingDialog;

class ResendClickListener implements View.OnClickListener {
	final ResendCountDownTimer timer;
	
	ResendClickListener(final ResendCountDownTimer timer) {
		this.timer = timer;
	}

	@Override
	public void onClick(View v) {
		LoadingDialog d = new LoadingDialog(timer.activity, R.style.GarvarexAnimationDialog, timer.activity.getString(R.string.sending));
		d.show();
		AccountApi.getInstance().requestEmailLogin(timer.activity.email, new SendCodeAgainCallback(this, d));
	}
}
