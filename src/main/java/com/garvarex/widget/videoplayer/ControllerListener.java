package com.garvarex.widget.videoplayer;

/**
 * Given the controller PlayerFactory made for it.
 */
public interface ControllerListener {
    void attachController(VideoPlayerController controller);
}
