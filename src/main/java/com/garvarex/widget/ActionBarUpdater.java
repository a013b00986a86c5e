package com.garvarex.widget;

class ActionBarUpdater implements Runnable {
    final MainActionBarView view;

    ActionBarUpdater(MainActionBarView actionBar) {
        view = actionBar;
    }

    @Override
    public void run() {
        // Does nothing if no delegate is set when this runs.
        if (view.delegate != null) {
            view.delegate.update();
        }
    }
}
