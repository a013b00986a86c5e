/*
 * Frame layout that sizes itself to the largest box with the set width-to-height ratio that fits
 * the offered space. Padding is left out of the ratio and added back afterward.
 */
package com.garvarex.frontend.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewFrameLayout extends FrameLayout {

    private double aspectRatio;

    public PreviewFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int previewWidth = MeasureSpec.getSize(widthSpec);
        int previewHeight = MeasureSpec.getSize(heightSpec);
        final int padding_horizontal = this.getPaddingLeft() + this.getPaddingRight();
        final int padding_vertical = this.getPaddingTop() + this.getPaddingBottom();
        previewWidth -= padding_horizontal;
        previewHeight -= padding_vertical;
        // Example with ratio 1.5 and 1000x600 inside the padding: 1000 > 900, so width becomes 900
        // and height stays 600. Until setAspectRatio runs, the ratio is 0, so any positive width
        // is cut to zero.
        if (previewWidth > previewHeight * aspectRatio) {
            previewWidth = (int) (previewHeight * aspectRatio + 0.5);
        } else {
            previewHeight = (int) (previewWidth / aspectRatio + 0.5);
        }
        previewWidth += padding_horizontal;
        previewHeight += padding_vertical;
        widthSpec = MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY);
        heightSpec = MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthSpec, heightSpec);
    }

    public void setAspectRatio(final double ratio) {
        // Zero and negative ratios are ignored, so the last valid ratio stays in use.
        if (ratio <= 0.0) {
            return;
        }
        if (ratio != aspectRatio) {
            aspectRatio = ratio;
            // The layout request is posted to the view's message queue rather than made during
            // this call.
            post(new LayoutRequester(this));
        }
    }
}
