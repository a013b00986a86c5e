/*
 * Holder of a TouchImageView's zoom, zoom limits and scale type, together with the view they came
 * from.
 */
package com.garvarex.widget;

import android.widget.ImageView;

class SavedScaleState {
    final TouchImageView view;

    public float zoom;
    public float minZoom;
    public float maxZoom;
    public ImageView.ScaleType scaleType;

    public SavedScaleState(TouchImageView vw, float zoom, float minZoom, float maxZoom, ImageView.ScaleType scaleType) {
        view = vw;
        this.zoom = zoom;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.scaleType = scaleType;
    }
}
