/*
 * Callback for an async image fetch that puts the bitmap unchanged on a NetworkImageView; failures
 * are only logged.
 */
package com.garvarex.widget;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.garvarex.model.utils.TimelineUtils;

class PlainImageHandler extends TimelineUtils.NetImageHandler {
    final NetworkImageView view;

    final String imageUrl;

    PlainImageHandler(NetworkImageView thisView, String url) {
        super();
        view = thisView;
        imageUrl = url;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        String requestUrl = view.imageUrl;
        // A reply for a URL the view no longer expects is dropped, so a slow earlier request can't
        // overwrite a newer image.
        if (TextUtils.equals(requestUrl, imageUrl)) {
            view.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onFailure(int statusCode) {
        Log.e("loadStoryBitmap", "fetch story image failed:" + statusCode);
    }
}
