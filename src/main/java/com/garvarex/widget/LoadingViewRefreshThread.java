/*
 * Loop that advances a LoadingView's arc about every 10 ms and requests a redraw through
 * postInvalidate, callable off the UI thread, until interrupted.
 */
package com.garvarex.widget;

class LoadingViewRefreshThread extends Thread {
    final LoadingView view;

    LoadingViewRefreshThread(LoadingView thisView) {
        view = thisView;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                view.updateArc();
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag cleared by sleep so the loop condition sees it and
                // exits.
                Thread.currentThread().interrupt();
            }
            view.postInvalidate();
        }
    }
}
