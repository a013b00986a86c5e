/*
 * Callback for an async image fetch that shows the bitmap on a NetworkImageView with a
 * caller-chosen scale type; failures are only logged.
 */
package com.garvarex.widget;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.garvarex.model.utils.TimelineUtils;

class StoryImageHandler extends TimelineUtils.NetImageHandler {
    final NetworkImageView view;

    final String imageUrl;
    final ImageView.ScaleType scaleType;

    StoryImageHandler(NetworkImageView thisView, String url, ImageView.ScaleType scaleType) {
        super();
        view = thisView;
        imageUrl = url;
        this.scaleType = scaleType;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        String requestUrl = view.imageUrl;
        // The scale type and bitmap are applied only while the view's imageUrl still matches this
        // request, so a stale reply can't replace a newer image; two nulls count as a match.
        if (TextUtils.equals(requestUrl, imageUrl)) {
            view.setScaleType(scaleType);
            view.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onFailure(int statusCode) {
        Log.e("loadStoryBitmap", "fetch story image failed:" + statusCode);
    }
}
