package com.garvarex.widget;

import android.content.Context;
import android.widget.OverScroller;

/**
 * The scroller behind a TouchImageView fling.
 */
class FlingScroller extends OverScroller {
    final TouchImageView view;

    FlingScroller(TouchImageView vw, Context context) {
        super(context);
        view = vw;
    }
}
