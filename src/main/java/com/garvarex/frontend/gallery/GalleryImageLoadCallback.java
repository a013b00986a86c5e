/*
 * Completion handler for a gallery image download. Either way it hides the page's progress bar; on
 * success it loads the image from its file path at screen size, but only while the image view
 * still carries that path as its tag.
 */
package com.garvarex.frontend.gallery;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.garvarex.model.utils.TimelineUtils.NetImageHandler;
import com.garvarex.widget.TouchImageView;

class GalleryImageLoadCallback extends NetImageHandler {
    final GalleryPagerAdapter adapter;
    final ProgressBar progressBar;
    final TouchImageView imageView;
    final String imagePath;

    GalleryImageLoadCallback(GalleryPagerAdapter owner, ProgressBar bar, TouchImageView imageView, String path) {
        this.adapter = owner;
        this.progressBar = bar;
        this.imageView = imageView;
        this.imagePath = path;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
        // the view may have been recycled for another image meanwhile
        if (imageView.getTag() != null && imagePath.compareTo((String) imageView.getTag()) == 0) {
            // The image is read from the file path at the adapter's screen size; the received
            // bitmap itself is not used.
            imageView.loadImage(imagePath, adapter.screenSize.x, adapter.screenSize.y);
        }
    }

    @Override
    public void onFailure(int statusCode) {
        progressBar.setVisibility(View.GONE);
        // Failure leaves the image view empty with only the spinner hidden.
        Log.v(GalleryPagerAdapter.TAG, "load image failure");
    }
}
