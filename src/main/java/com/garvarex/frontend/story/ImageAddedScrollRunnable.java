package com.garvarex.frontend.story;

import android.widget.ScrollView;

/**
 * Scroll to bottom to show the just-added picture, posted so that it runs after the layout has been updated.
 */
class ImageAddedScrollRunnable implements Runnable {
	final ImagePickListener pickListener;

	ImageAddedScrollRunnable(ImagePickListener pickListener) {
		this.pickListener = pickListener;
	}

	@Override
	public void run() {
		// This also runs when decoding failed, in which case it only scrolls to the end.
		pickListener.activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
