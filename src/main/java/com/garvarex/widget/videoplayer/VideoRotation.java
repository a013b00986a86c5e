package com.garvarex.widget.videoplayer;

/**
 * Clockwise rotation the recorded video has to be turned by to stand upright.
 */
public enum VideoRotation {
    VideoRotation_0, VideoRotation_90, VideoRotation_180, VideoRotation_270
}
