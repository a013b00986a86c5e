/*
 * Runnable whose run only invalidates the held LineAnimationView, requesting a redraw.
 */
package com.garvarex.widget.RefreshView;

class LineViewRedrawTask implements Runnable {

    final LineAnimationView view;

    LineViewRedrawTask(LineAnimationView view) {
        this.view = view;
    }

    public void run() {
        view.invalidate();
    }

}
