package com.garvarex.widget.videoplayer;

/**
 * What VideoPlayerToolbar asks of the player: the position and length to show (milliseconds; a
 * duration of 0 or less is a live stream) and seeking when the user drags the bar.
 */
public interface ToolbarDelegate {
    int getCurrentPosition();

    int getDuration();

    void seekTo(int positionMs);
}
