/*
 * Runnable that calls StartingActivity.navigateIfReady when it is run.
 */
package com.garvarex.frontend.entry;

class StartingRefreshTask implements Runnable {
    final StartingActivity activity;

    StartingRefreshTask(StartingActivity owner) {
        this.activity = owner;
    }

    public void run() {
        activity.navigateIfReady();
    }
}
