/*
 * Back button of the action bar in send mode; it exits through closeImage so the full-screen flag
 * is cleared.
 */
package com.garvarex.frontend.activity;

import android.view.View;

class ImageBackClickListener implements View.OnClickListener {
	final FullScreenImageActivity activity;

	ImageBackClickListener(FullScreenImageActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.closeImage();
	}
}
