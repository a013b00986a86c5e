/*
 * Click handler for one cell of the image picker grid: the first cell launches the camera, and any
 * other cell selects its gallery image.
 */
package com.garvarex.frontend.story.image;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.garvarex.frontend.story.gallery.GalleryImage;
import com.garvarex.model.utils.StorageUtils;

import java.io.File;

class ItemClickListener implements View.OnClickListener {
	final StoryImageAdapter adapter;
	 final int position;
	 final GalleryImage item;
	 final ViewHolder holder;

	ItemClickListener(StoryImageAdapter adapter,int position, GalleryImage item,
			ViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// Position 0 is the camera entry that setItems inserts at the front of the list.
		if (position == 0) {
			// camera
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The URI is kept on the adapter so that handleResult can decode the photo when the
			// camera returns, and the timestamp gives each shot its own file name.
			adapter.cameraImageUri = Uri.fromFile(new File(StorageUtils
					.getCacheDirectory(adapter.activity), "pick_photo_"
					+ System.currentTimeMillis() + ".jpg"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, adapter.cameraImageUri);
			intent.putExtra("return-data", true);
			intent.putExtra("kIntentKey_StartActivitySrc", adapter.getLabel());
			adapter.activity.startActivityForResult(intent, StoryImageAdapter.REQUEST_CODE);
		} else {
			// Clicking the image that is already selected does nothing; like bindItem, the
			// comparison ignores case.
			if (!item.getPath().equalsIgnoreCase(adapter.selectedPath)) {
				holder.frontView.setVisibility(View.VISIBLE);
				adapter.selectedPath = item.getPath();
				adapter.notifyDataSetChanged();
				adapter.selectionListener.onImageSelected(Uri.parse(item.getPath()),
						true);
			}
		}
	}
}
