/*
 * Runnable that calls StartingActivity.navigateAfterSplash when it is run.
 */
package com.garvarex.frontend.entry;

class StartingInitTask implements Runnable {
    final StartingActivity activity;

    StartingInitTask(StartingActivity owner) {
        this.activity = owner;
    }

    public void run() {
        activity.navigateAfterSplash();
    }
}
