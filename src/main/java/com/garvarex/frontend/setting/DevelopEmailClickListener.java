/*
 * Opens a chooser of email apps, addressed through an ACTION_SENDTO mailto intent to the developer
 * address held in string resources.
 */
package com.garvarex.frontend.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mivarex.uniuni.R;

class DevelopEmailClickListener implements View.OnClickListener
{
	final AboutUniActivity activity;
	
	DevelopEmailClickListener(AboutUniActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0)
	{
		Uri uri = Uri.parse("mailto:" + activity.getResources().getString(R.string.develop_email));
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		// The subject and body extras each hold a single space.
		intent.putExtra(Intent.EXTRA_SUBJECT, " ");
		intent.putExtra(Intent.EXTRA_TEXT, " ");
		activity.startActivity(Intent.createChooser(intent,
				activity.getResources().getString(R.string.choose_email_client)));
	}
}
