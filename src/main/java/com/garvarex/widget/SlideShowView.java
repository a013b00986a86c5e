/*
 * A LinearLayout holding one public ImageView that fills it and scales with CENTER_CROP, so an
 * image covers the whole area and its overflow is cropped.
 */
package com.garvarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SlideShowView extends LinearLayout {

    public ImageView imageView;

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // FILL_PARENT in both directions makes the image take all of this layout's space.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(imageView, layoutParams);
    }
}
