package com.garvarex.widget;

/**
 * Posted when the action bar's error banner is shown; slides it away again.
 */
class HideNetErrorTask implements Runnable {
    final ActionBarView view;

    HideNetErrorTask(ActionBarView actionBar) {
        view = actionBar;
    }

    @Override
    public void run() {
        view.netErrorView.hide();
    }
}
