package com.garvarex.widget;

import android.content.Context;
import android.widget.OverScroller;

/**
 * The scroller behind a TouchImageView fling.
 */
class FlingScroller extends OverScroller {
    FlingScroller(TouchImageView vw, Context context) {
        super(context);
    }
}
