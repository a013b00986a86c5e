/*
 * Stream-service callback created per session by createLiveStreamingTask; it keeps the segment
 * index, session id, rotation, title and anonymous flag fixed at creation.
 */
package com.garvarex.frontend.camera;

import android.app.Activity;
import android.util.Log;

import com.garvarex.model.streaming.StreamServiceHandler;

class LiveStreamingCallback extends StreamServiceHandler.StreamingCallback{
    final CameraFragment fragment;
    final int index;
    final String videoTitle;
    final String sessionId;
    final int rotate;
    final boolean anonymous;

    LiveStreamingCallback(CameraFragment cameraFragment, Activity activity, int segmentIndex, String sessionId, int rotate, String videoTitle, boolean anonymous){
        super(activity);
        fragment = cameraFragment;
        index = segmentIndex;
        this.sessionId = sessionId;
        this.rotate = rotate;
        this.videoTitle = videoTitle;
        this.anonymous = anonymous;
    }

    @Override
    public void onSuccess(Object value) {
        // The value is cast to Integer and stored, so streamingEventUpdate reacts only to this
        // session; the upload then starts with the captured segment index.
        fragment.streamingSessionId = (Integer) value;
        fragment.startUpload(index, sessionId, fragment.videoTitle, rotate, videoTitle, anonymous);

    }

    @Override
    public void onFailure() {
        Log.w(CameraFragment.TAG, "create live streaming task failed");
    }
}
