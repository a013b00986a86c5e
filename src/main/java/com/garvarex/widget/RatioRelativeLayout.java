/*
 * A RelativeLayout whose height can follow its width times heightRatio, limited by maxHeight and
 * by an AT_MOST parent limit. The ratio is used only when the width spec is EXACTLY and the ratio
 * is not 0; otherwise measuring is left to RelativeLayout.
 */
package com.garvarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class RatioRelativeLayout extends RelativeLayout {

    private float heightRatio = 0.0f;
    /**
     * -1 means no cap.
     */
    private int maxHeight = -1;

    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read with no namespace; if the attribute is missing the ratio stays 0 and the ratio
        // logic is off.
        heightRatio = attrs.getAttributeFloatValue(null, "heightRatio", 0.0f);
    }

    /**
     * set the height ratio.
     */
    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        requestLayout();
    }

    /**
     * specify the max height layout can reach
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    /**
     * measure child layout, if height ratio has been set, do the measuring
     * according to the ratio.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Example: width 300 and ratio 0.5 give ceil(150) = 150; maxHeight 120 lowers it to 120;
        // an AT_MOST limit of 100 lowers it to 100; the result is then forced as an EXACTLY
        // height.
        if (widthMode == View.MeasureSpec.EXACTLY && heightRatio != 0.0f) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) Math.ceil(((float) width) * heightRatio);
            if (maxHeight != -1 && height > maxHeight)
                height = maxHeight;
            if (heightMode == View.MeasureSpec.AT_MOST) {
                int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
                if (measuredHeight < height) {
                    height = measuredHeight;
                }
            }
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
