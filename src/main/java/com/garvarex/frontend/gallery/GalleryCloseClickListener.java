/*
 * Close button for the gallery: it finishes the activity, then clears its fullscreen window flag.
 */
package com.garvarex.frontend.gallery;

import android.view.View;

class GalleryCloseClickListener implements View.OnClickListener {
    final GalleryViewActivity activity;

    GalleryCloseClickListener(GalleryViewActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.exitFullscreen();
    }
}
