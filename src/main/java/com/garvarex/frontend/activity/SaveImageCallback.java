/*
 * Success callback for the album save started in saveToAlbum; it shows a toast with the saved
 * message followed by the image file name.
 */
package com.garvarex.frontend.activity;

import com.mivarex.uniuni.R;
import com.garvarex.model.utils.AppUtils;
import com.garvarex.model.utils.UIUtilities;

class SaveImageCallback implements AppUtils.ICreateCameraAlbumImageCallback {
	final FullScreenImageActivity activity;

	SaveImageCallback(FullScreenImageActivity act) {
		this.activity = act;
	}

	@Override
	public void onSuccess(String imageFileName) {
		UIUtilities.showToast(this.activity, activity.getString(R.string.save_successfully) + " " + imageFileName);
	}

}
