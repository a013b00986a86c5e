/*
 * Closes the about screen when clicked: the activity finishes with no enter animation and slides
 * out toward the bottom.
 */
package com.garvarex.frontend.setting;

import android.view.View;

import com.mivarex.uniuni.R;

class AboutUniCloseListener implements View.OnClickListener
{
	final AboutUniActivity activity;
	
	AboutUniCloseListener(AboutUniActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.finish();
		activity.overridePendingTransition(0, R.anim.slide_screen_bottom_out);
	}
}
