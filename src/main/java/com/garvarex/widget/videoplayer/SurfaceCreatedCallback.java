package com.garvarex.widget.videoplayer;

import android.os.Looper;

/**
 * Called by the renderer on the GL thread once it has a texture; hands itself to the UI thread,
 * where the player is given a surface on that texture.
 */
class SurfaceCreatedCallback implements Runnable {
    final VideoPlayerController controller;

    SurfaceCreatedCallback(VideoPlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            controller.activity.runOnUiThread(this);
        } else {
            controller.attachSurface();
        }
    }
}
