/*
 * Sends a new email-bind code request for the verify screen's email. A sending dialog stays up
 * until ResendCallback dismisses it when the reply arrives.
 */
package com.garvarex.frontend.setting;

import android.view.View;

import com.mivarex.uniuni.R;
import com.garvarex.api.AccountApi;
import com.garvarex.widget.LoadingDialog;

class ResendClickListener implements View.OnClickListener
{
	final ResendCountdownTimer timer;
	
	ResendClickListener(ResendCountdownTimer timer)
	{
		this.timer = timer;
	}
	
	@Override
	public void onClick(View v)
	{
		LoadingDialog dialog = new LoadingDialog(timer.activity, R.style.GarvarexAnimationDialog, timer.activity.getString(R.string.sending));
		dialog.show();
		AccountApi.getInstance().requestEmailBind(timer.activity.email,
				new ResendCallback(this, dialog));
	}
}
