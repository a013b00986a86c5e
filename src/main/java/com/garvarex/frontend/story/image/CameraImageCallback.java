/*
 * Takes the path of a camera photo saved to the album, makes it the selection, reloads the gallery
 * grid and notifies any listener with fromGallery false.
 */
package com.garvarex.frontend.story.image;

import android.net.Uri;

import com.garvarex.model.utils.AppUtils;

class CameraImageCallback implements
		AppUtils.ICreateCameraAlbumImageCallback {

	final StoryImageAdapter adapter;

	CameraImageCallback(StoryImageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onSuccess(String result) {
		adapter.selectedPath = result;
		adapter.loadGalleryImages();
		if (null != adapter.selectionListener) {
			adapter.selectionListener.onImageSelected(Uri
					.parse(adapter.selectedPath), false);
		}
	}

}
