package com.garvarex.widget.videoplayer;

import android.os.Looper;

import java.util.TimerTask;

/**
 * Runs on the toolbar's timer thread and hands itself to the UI thread, where it refreshes the
 * time labels and the seek bar.
 */
class ProgressTimerTask extends TimerTask {
    final VideoPlayerToolbar toolbar;

    ProgressTimerTask(VideoPlayerToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void run() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            toolbar.post(this);
        } else {
            toolbar.updateProgress();
        }
    }
}
