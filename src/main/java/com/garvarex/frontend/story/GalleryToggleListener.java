/*
 * Tapping the attached image collapses the keyboard and toggles the grid. A visible grid is
 * hidden. Otherwise the grid opens in Hide mode, the scroll view shrinks, and a scroll to the
 * bottom is posted so it runs after the new height takes effect.
 */
package com.garvarex.frontend.story;

import android.view.View;

import com.garvarex.model.utils.UIUtilities;

class GalleryToggleListener implements View.OnClickListener {
	final AddStoryActivity activity;

	GalleryToggleListener(AddStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UIUtilities.collapseSoftKeyboard(activity, activity.storyEdit);
		if (activity.picGrid.getVisibility() == View.VISIBLE) {
			activity.keyboardOpen = true;
			activity.hideGallery();
		} else {
			activity.keyboardOpen = false;
			activity.openGallery();
			activity.updateGalleryButtons(EditorMode.Hide);
			activity.setViewHeight(activity.scrollView, activity.calcScrollHeight(true));
			
			activity.scrollView.post(new GalleryScrollRunnable(this));
		}
	}
}
