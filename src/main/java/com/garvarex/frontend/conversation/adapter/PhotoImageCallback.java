/*
 * Handles the result of an asynchronous thumbnail load for a photo message. When the bitmap
 * arrives and the view still reports this URL, it is optionally clipped, rounded to the message's
 * thumbnail size and displayed. Unlike the cached path in loadPhotoImage, it never resizes the
 * view for failed messages.
 */
package com.garvarex.frontend.conversation.adapter;

import android.graphics.Bitmap;
import android.util.Log;

import com.garvarex.frontend.conversation.model.ImageMessage;
import com.garvarex.model.utils.ImageUtil;
import com.garvarex.model.utils.TimelineUtils;
import com.garvarex.widget.NetworkImageView;

final class PhotoImageCallback extends TimelineUtils.NetImageHandler {

	final String url;
	final NetworkImageView view;
	final boolean circle;
	final int radius;
	final ImageMessage photo;

	PhotoImageCallback(String url, NetworkImageView view, 
		boolean circle, int radius, ImageMessage photo) {

		this.url = url;
		this.view = view;
		this.circle = circle;
		this.radius = radius;
		this.photo = photo;
	}
	
	@Override
	public void onSuccess(Bitmap bm) {
		// The check skips views that were recycled for another photo while the load ran.
		if (url.equals(view.getImageUrl())) {

			Bitmap output = circle ? ImageUtil.clipBitmapBlackEdge(bm) : bm;
			try {
				Bitmap pic = ImageUtil.getWHRoundedBitmap(output, radius, 
					photo.getThumbnailSize());
				view.setImageBitmap(pic);
			} catch (Exception e) {
				// Rounding or display errors are only logged, and the placeholder stays in place.
				Log.e(MessageAdapter.TAG, "fetch image failure");
			}
		}
	}

	@Override
	public void onFailure(int errorCode) {
		// A failed load only logs the URL, or "null", so the placeholder stays.
		Log.d(MessageAdapter.TAG, "Fetch thumnail failed: " + (url != null ? url : "null"));
	}
	
}
