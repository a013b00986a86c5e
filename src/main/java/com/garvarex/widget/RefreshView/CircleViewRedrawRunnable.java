/*
 * Runnable that calls invalidate on its CircleAnimationView, asking the view to redraw itself.
 */
package com.garvarex.widget.RefreshView;

class CircleViewRedrawRunnable implements Runnable {

    final CircleAnimationView view;

    CircleViewRedrawRunnable(CircleAnimationView view) {
        this.view = view;
    }

    public void run() {
        view.invalidate();
    }

}
