/*
 * A tap on the story image exits the viewer through closeImage, which also clears the full-screen
 * flag.
 */
package com.garvarex.frontend.activity;

import android.view.View;

class ImageCloseClickListener implements View.OnClickListener {
	final FullScreenImageActivity activity;

	ImageCloseClickListener(FullScreenImageActivity act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.closeImage();
	}

}
