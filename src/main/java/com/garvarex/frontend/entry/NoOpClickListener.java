/*
 * Does nothing on tap; the countdown installs it so the resend button ignores taps until the timer
 * finishes.
 */
package com.garvarex.frontend.entry;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
	final ResendCountDownTimer timer;
	
	NoOpClickListener(final ResendCountDownTimer timer) {
		this.timer = timer;
	}

	@Override
	public void onClick(View v) {		
	}
}
