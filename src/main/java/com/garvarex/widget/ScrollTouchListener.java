package com.garvarex.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * On finger up, starts watching for the end of the scroll (a fling may still be running).
 */
class ScrollTouchListener implements View.OnTouchListener {
    final RSTScrollView view;

    ScrollTouchListener(RSTScrollView vw) {
        view = vw;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.scrollOffset = view.getScrollY();
            view.removeCallbacks(view.scrollRunnable);
            view.postDelayed(view.scrollRunnable, 100);
        }
        return false;
    }
}
