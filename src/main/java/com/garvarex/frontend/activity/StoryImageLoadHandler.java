/*
 * Receives the outcome of the story image download started by FullScreenImageActivity. On success
 * it ignores the bitmap argument, hides the progress bar and shows the file at imagePath with the
 * screen size it was given. On failure it hides the progress bar, shows a toast and logs.
 */
package com.garvarex.frontend.activity;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import com.garvarex.model.utils.TimelineUtils;

class StoryImageLoadHandler extends TimelineUtils.NetImageHandler {
	final FullScreenImageActivity activity;
	final Point point;

	StoryImageLoadHandler(FullScreenImageActivity act, Point point) {
		super();
		this.activity = act;
		this.point = point;
	}

	@Override
	public void onSuccess(Bitmap result) {
		activity.updateLoadingState(ImageLoadingState.LoadingImageView_Success);
		activity.imageView.setImageFile(activity.imagePath, point.x, point.y);
	}

	@Override
	public void onFailure(int status_code) {
		activity.updateLoadingState(ImageLoadingState.LoadingImageView_Failure);
		Log.v(FullScreenImageActivity.TAG, "load image failure");
	}

}
