package com.garvarex.widget;

/**
 * Checks every 100 ms whether the scroll view has stopped moving, and then tells the listener the
 * resting position.
 */
class ScrollRunnable implements Runnable {
    final RSTScrollView view;

    ScrollRunnable(RSTScrollView vw) {
        view = vw;
    }

    @Override
    public void run() {
        int y = view.getScrollY();
        if (y != view.scrollOffset) {
            view.scrollOffset = y;
            view.postDelayed(this, 100);
        } else if (view.scrollListener != null) {
            view.scrollListener.onScrollChanged(view.getScrollX(), y, view.getScrollX(), y);
        }
    }
}
