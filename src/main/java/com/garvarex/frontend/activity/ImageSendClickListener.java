/*
 * Send button handler that hands the path given at construction back to the activity, which
 * returns it as the result.
 */
package com.garvarex.frontend.activity;

import android.view.View;

class ImageSendClickListener implements View.OnClickListener {
	final FullScreenImageActivity activity;
	final String imagePath;

	ImageSendClickListener(FullScreenImageActivity act, String imagePath) {
		this.activity = act;
		this.imagePath = imagePath;
	}

	@Override
	public void onClick(View v) {
		activity.returnResult(imagePath);
	}
}
