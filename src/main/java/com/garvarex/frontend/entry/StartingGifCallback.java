/*
 * Forwards the GIF animation-completed event to StartingActivity.onAnimationFinished.
 */
package com.garvarex.frontend.entry;

import pl.droidsonroids.gif.AnimationListener;

class StartingGifCallback implements AnimationListener {
    final StartingActivity activity;

    StartingGifCallback(StartingActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onAnimationCompleted() {
        activity.onAnimationFinished();
    }
}
