/*
 * A click handler that does nothing; the countdown installs it on each tick so that taps on the
 * resend button have no effect.
 */
package com.garvarex.frontend.setting;

import android.view.View;

class IdleClickListener implements View.OnClickListener
{
	final ResendCountdownTimer timer;
	
	IdleClickListener(ResendCountdownTimer timer)
	{
		this.timer = timer;
	}

	@Override
	public void onClick(View v)
	{
		// do nothing
	}
}
