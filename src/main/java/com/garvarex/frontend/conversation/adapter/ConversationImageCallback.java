/*
 * Handles the result of an asynchronous image load for one conversation row. When the bitmap
 * arrives, it optionally clips the black edge, rounds the corners by radius and shows the result
 * in the view it was created for.
 */
package com.garvarex.frontend.conversation.adapter;

import android.graphics.Bitmap;
import android.util.Log;

import com.garvarex.model.utils.ImageUtil;
import com.garvarex.model.utils.TimelineUtils;
import com.garvarex.widget.NetworkImageView;

final class ConversationImageCallback extends TimelineUtils.NetImageHandler {

	final String url;
	final NetworkImageView view;
	final boolean circle;
	final int radius;

	ConversationImageCallback(String url, NetworkImageView view, 
		boolean circle, int radius) {

		this.url = url;
		this.view = view;
		this.circle = circle;
		this.radius = radius;
	}
	
	@Override
	public void onSuccess(Bitmap bm) {
		// The row may have been recycled for another message while the load ran, so the bitmap is
		// applied only while the view still reports this callback's URL.
		if (url.equals(view.getImageUrl())) {

			Bitmap output = circle ? ImageUtil.clipBitmapBlackEdge(bm) : bm;
			try {
				Bitmap pic = ImageUtil.getRoundedBitmap(output, radius);
				view.setImageBitmap(pic);
			} catch (Exception e) {
				// Any exception from clipping, rounding or setting the bitmap is logged, and the
				// view keeps whatever it showed before.
				Log.e(MessageAdapter.TAG, "fetch image failure");
			}
		}
	}

	@Override
	public void onFailure(int errorCode) {
		Log.d(MessageAdapter.TAG, "Fetch thumnail failed: " + (url != null ? url : "null"));
	}
	
}
