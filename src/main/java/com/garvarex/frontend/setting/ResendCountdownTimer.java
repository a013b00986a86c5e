/*
 * Drives the resend button in the verify screen's action bar. Each tick shows the resend label
 * with the seconds left and a click handler that does nothing. On finish it restores the resend
 * text, white color and highlight, and attaches a working ResendClickListener.
 */
package com.garvarex.frontend.setting;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.CountDownTimer;

import com.mivarex.uniuni.R;

/**
 * Installed by the countdown's onFinish, and replaced by the do-nothing handler on the next tick.
 */
class ResendCountdownTimer extends CountDownTimer
{
	final VerifyEmailActivity activity;
	
	public ResendCountdownTimer(VerifyEmailActivity activity,
			long timeInMilliseconds, long countInterval)
	{
		super(timeInMilliseconds, countInterval);
		this.activity = activity;
	}
	
	@Override
	public void onFinish()
	{
		activity.actionBar.getRightButton().setText(R.string.resend_code);
		activity.actionBar.getRightButton().setTextColor(ColorStateList.valueOf(Color.WHITE));
		activity.actionBar.getRightButton().setTextHighlightColor(
				activity.getResources().getColorStateList(R.color.actionbar_button_text_color_highlighted));
		activity.actionBar.getRightButton().setOnClickListener(new ResendClickListener(this));
	}

	@Override
	public void onTick(long millis)
	{
		// Integer division truncates, so 4999 ms left shows as 4s.
		long timeLeft = millis / 1000;
		String timeLeftText = activity.getResources().getString(R.string.message_resend) + timeLeft + "s";
		activity.actionBar.getRightButton().setText(timeLeftText);
		activity.actionBar.getRightButton().setOnClickListener(new IdleClickListener(this));
	}
}
