package com.garvarex.frontend.camera;

import android.hardware.Camera;

import com.garvarex.model.streaming.StreamServiceHandler;

/**
 * Feeds preview frames to the streaming service, at most one frame every 80 milliseconds.
 *
 */
public class StreamingFrameFeeder implements Camera.PreviewCallback {
    //store the time when receive the first frame
    private long firstFrameTime;

    /**
     * -1 means no frame has been seen yet; the first frame is fed with pts 0 and sets the time
     * base.
     */
    private long lastFrameTime = -1;

    public StreamingFrameFeeder() {
    }

    /**
     * Called as preview frames are displayed.
     * <p/>
     * <p>It is called on the thread in which {@link Camera#setPreviewCallback(Camera.PreviewCallback)} was
     * called.</p>
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (lastFrameTime > -1) {
            final long now = System.nanoTime();
            // Frames arriving less than 80 ms after the last fed frame are dropped, which caps the
            // feed at about 12.5 frames per second.
            long elapsedTimeInMillisecond = (now - lastFrameTime) / 1000000;

            if (elapsedTimeInMillisecond >= 80) {
                // pts is milliseconds since the first frame and fits in an int for about 24.8 days
                // of streaming.
                final int pts = (int) ((now - firstFrameTime) / 1000000);
                StreamServiceHandler.FeedVideoFrame(pts, data, data.length);
                // Only fed frames move lastFrameTime, so the spacing is measured between frames
                // actually sent.
                lastFrameTime = now;
            }
        }
        else {
            lastFrameTime = System.nanoTime();
            firstFrameTime = lastFrameTime;
            final int pts = 0;
            StreamServiceHandler.FeedVideoFrame(pts, data, data.length);
        }
    }
}
