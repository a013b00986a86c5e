/*
 * Opens the save context menu on a long press, but only once the story image exists on disk;
 * returning true consumes the press either way.
 */
package com.garvarex.frontend.activity;

import android.text.TextUtils;
import android.view.View;

import java.io.File;

class ImageLongClickListener implements View.OnLongClickListener {
	final FullScreenImageActivity activity;

	ImageLongClickListener(FullScreenImageActivity act) {
		this.activity = act;
	}

	@Override
	public boolean onLongClick(View v) {
		if (!TextUtils.isEmpty(activity.imagePath)) {
			if ((new File(activity.imagePath)).exists()) {
				activity.openContextMenu(activity.imageView);
			}
		}
		return true;
	}
}
