/*
 * Handles taps on the gallery button strip, switching between the keyboard and the image grid.
 * With no image attached, an open keyboard gives way to the grid and the keyboard button;
 * otherwise the keyboard is requested. With an image attached, an open keyboard either hides the
 * grid or opens it, depending on whether the grid is visible, while a closed one hides the grid.
 * In that image branch keyboardOpen is then inverted here.
 */
package com.garvarex.frontend.story;

import android.text.TextUtils;
import android.view.View;

import com.garvarex.model.utils.UIUtilities;

class GalleryButtonListener implements View.OnClickListener {
	final AddStoryActivity activity;

	GalleryButtonListener(AddStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(TextUtils.isEmpty(activity.storyImagePath)){	//no image selected
			if (activity.keyboardOpen) {
				activity.openGallery();
				activity.setViewHeight(activity.scrollView, activity.calcScrollHeight(true));
				activity.updateGalleryButtons(EditorMode.Show_Keyboard);
			} else {
				activity.updateGalleryButtons(EditorMode.Show_Gallery);
				UIUtilities.showSoftKeyboard(activity);
			}
		}else{ //image selected
			if (activity.keyboardOpen) {
				if (activity.picGrid.getVisibility() == View.GONE) {
					UIUtilities.collapseSoftKeyboard(activity, activity.storyEdit);
					activity.hideGallery();
					activity.setViewHeight(activity.scrollView, activity.screenHeight);
					// Makes LayoutChangeListener skip resizing and showing the grid on the next
					// full-height layout pass.
					activity.galleryOpening = true;
				} else {
					activity.openGallery();
					activity.setViewHeight(activity.scrollView, activity.calcScrollHeight(true));
				}
			} else {
				activity.hideGallery();
			}
			activity.keyboardOpen = !activity.keyboardOpen;
		}
	}
}
