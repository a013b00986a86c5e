package com.garvarex.widget.videoplayer;

import android.app.Activity;

public class PlayerFactory {

    /**
     * Makes a player for the activity and hands it to the listener as well.
     */
    public static VideoPlayerController createController(Activity activity, ControllerListener listener) {
        VideoPlayerController controller = new VideoPlayerController(activity);
        listener.attachController(controller);
        return controller;
    }
}
