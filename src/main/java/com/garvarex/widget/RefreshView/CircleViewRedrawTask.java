/*
 * Runnable whose run only invalidates the held CircleAnimationView, requesting a redraw.
 */
package com.garvarex.widget.RefreshView;

class CircleViewRedrawTask implements Runnable {

    final CircleAnimationView view;

    CircleViewRedrawTask(CircleAnimationView view) {
        this.view = view;
    }

    public void run() {
        view.invalidate();
    }

}
