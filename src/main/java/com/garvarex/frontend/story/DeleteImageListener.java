/*
 * Click handler for the delete button: it drops the attached image, reopens the grid, asks for the
 * keyboard, and sizes the scroll view for the gallery layout.
 */
package com.garvarex.frontend.story;

import android.view.View;

import com.garvarex.model.utils.UIUtilities;

class DeleteImageListener implements View.OnClickListener{
	final AddStoryActivity activity;
	DeleteImageListener(AddStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.removeSelectedImage();
		activity.openGallery();
		UIUtilities.showSoftKeyboard(activity);
		activity.updateGalleryButtons(EditorMode.Show_Gallery);
		activity.setViewHeight(activity.scrollView, activity.calcScrollHeight(true));
	}
}
