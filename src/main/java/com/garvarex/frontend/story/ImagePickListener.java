package com.garvarex.frontend.story;

import android.net.Uri;

import com.garvarex.frontend.story.image.ImageSelectionListener;

/**
 * After a image is selected from the image gallery, it is added to the story and the scroll is then set to the bottom.
 */
class ImagePickListener implements ImageSelectionListener {
	final AddStoryActivity activity;
	ImagePickListener(AddStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onImageSelected(Uri uri, boolean multi) {
		activity.onImagePicked(uri);
		activity.scrollView.post(new ImageAddedScrollRunnable(this));
	}
}
