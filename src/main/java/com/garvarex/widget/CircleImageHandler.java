/*
 * Callback for an asynchronous image fetch that shows the result cropped into a circle on a
 * NetworkImageView.
 */
package com.garvarex.widget;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.garvarex.model.utils.ImageUtil;
import com.garvarex.model.utils.TimelineUtils;

class CircleImageHandler extends TimelineUtils.NetImageHandler {
    final NetworkImageView view;
    final String imageUrl;

    CircleImageHandler(NetworkImageView iv, String imageUrl) {
        super();
        view = iv;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        String requestUrl = view.imageUrl;
        // The view's imageUrl may have changed since this request began; the bitmap is applied
        // only if it still equals this handler's URL, so a late reply can't overwrite a newer
        // image.
        if (TextUtils.equals(requestUrl, imageUrl)) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageBitmap(ImageUtil.getCircleBitmap(bitmap));
        }
    }

    @Override
    public void onFailure(int statusCode) {
        // Failures are only logged, and the view keeps whatever it showed.
        Log.e("loadStoryBitmap", "fetch story image failed:" + statusCode);
    }
}
