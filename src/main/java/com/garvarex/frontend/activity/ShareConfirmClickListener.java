/*
 * Confirm button of the share screen: it copies the title, link, image file, typed comment and
 * audience code into the result bundle, sets RESULT_OK and closes. The image file may be null when
 * none was passed.
 */
package com.garvarex.frontend.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ShareConfirmClickListener implements View.OnClickListener {
	final MSShareLinkActivity activity;

	ShareConfirmClickListener(MSShareLinkActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", activity.title);
		bundle.putString("link", activity.link);
		bundle.putString("image_file", activity.imageFile);
		bundle.putString("comment", activity.commentInput.getText().toString());
		bundle.putString("audience", activity.audience);
		i.putExtras(bundle);
		activity.setResult(Activity.RESULT_OK, i);
		activity.finish();
	}

}
