/*
 * A FrameLayout kept square by measuring its height with the same spec as its width.
 */
package com.garvarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFramelayout extends FrameLayout {

    public SquareFramelayout(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
