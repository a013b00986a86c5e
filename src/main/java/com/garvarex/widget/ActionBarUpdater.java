package com.garvarex.widget;

class ActionBarUpdater implements Runnable {
    final MainActionBarView view;

    ActionBarUpdater(MainActionBarView actionBar) {
        view = actionBar;
    }

    @Override
    public void run() {
        // Slides the error banner away again.
        view.netErrorView.hide();
    }
}
