/*
 * Drives the resend button in the verify screen's action bar. Each tick shows the seconds left and
 * attaches a no-op click listener. When time runs out, the button switches to the resend text,
 * white color and a ResendClickListener.
 */
package com.garvarex.frontend.entry;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.CountDownTimer;

import com.mivarex.uniuni.R;

class ResendCountDownTimer extends CountDownTimer {
	final VerifyLoginActivity activity;

	public ResendCountDownTimer(final VerifyLoginActivity activity, long totalDuration, long countDownInterval) {
		super(totalDuration, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.actionBar.getRightButton().setText(R.string.resend_code);
		activity.actionBar.getRightButton().setTextColor(ColorStateList.valueOf(Color.WHITE));
		activity.actionBar.getRightButton().setTextHighlightColor(activity.getResources().getColorStateList(R.color.actionbar_button_text_color_highlighted));
		activity.actionBar.getRightButton().setOnClickListener(new ResendClickListener(this));
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59,500 ms left shows 59s and anything under a second
		// shows 0s.
		long seconds = millisUntilFinished / 1000L;
		String countDown = activity.getResources().getString(R.string.message_resend) + seconds + "s";
		activity.actionBar.getRightButton().setText(countDown);
		// Set on every tick, so taps during the countdown do nothing even if an earlier listener
		// was attached.
		activity.actionBar.getRightButton().setOnClickListener(new NoOpClickListener(this));
	}
}
