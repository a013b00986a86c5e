package com.garvarex.frontend.story;

import android.widget.ScrollView;

/**
 *	Scroll to bottom to show gallery, posted so that it runs after the scroll view's new height has been set.
 */
class GalleryScrollRunnable implements Runnable {
	/**
	 * Kept only to reach the activity's scrollView.
	 */
	final GalleryToggleListener toggleListener;

	GalleryScrollRunnable(GalleryToggleListener toggleListener) {
		this.toggleListener = toggleListener;
	}

	@Override
	public void run() {
		toggleListener.activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}
}
