/*
 * Background task that queries the media store for JPEG and PNG images and hands them to the
 * adapter on the main thread. doInBackground builds a list of path and id pairs, and onPostExecute
 * reorders it and replaces the adapter's items.
 */
package com.garvarex.frontend.story.image;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;

import com.garvarex.frontend.story.gallery.GalleryImage;

import java.util.ArrayList;
import java.util.Collections;

class LoadGalleryImagesTask extends AsyncTask {
	final StoryImageAdapter adapter;

	LoadGalleryImagesTask(StoryImageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected Object doInBackground(Object... paramss) {
		return loadImages((Void[]) paramss);
	}

	@Override
	protected void onPostExecute(Object result) {
		showImages((ArrayList) result);
	}

	protected ArrayList loadImages(Void... paramss) {
		String[] projection = { ImageColumns._ID, ImageColumns.DATA };
		// The results are sorted by DATE_TAKEN in ascending order, so the oldest image comes first
		// until showImages reverses the list.
		Cursor cur = adapter.activity.getContentResolver()
				.query(Images.Media.EXTERNAL_CONTENT_URI,
						projection,
						ImageColumns.MIME_TYPE + "=?" + " or "
								+ ImageColumns.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						ImageColumns.DATE_TAKEN);

		ArrayList imgs = new ArrayList();
		while (cur.moveToNext()) {
			String path = cur.getString(cur
					.getColumnIndex(ImageColumns.DATA));
			int id = cur.getInt(cur.getColumnIndex(ImageColumns._ID));

			// Each row becomes one item made from the file path and the media id.
			GalleryImage item = new GalleryImage(path, id);
			imgs.add(item);
		}
		cur.close();
		return imgs;
	}

	protected void showImages(ArrayList items) {
		// Reversing puts the newest photo first; setItems then puts the camera entry ahead of it
		// at index 0.
		Collections.reverse(items);
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}
}
