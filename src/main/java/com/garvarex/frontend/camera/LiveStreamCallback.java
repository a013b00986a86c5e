/*
 * Handles the server's reply to a publish request for one segment. requestId holds the fragment's
 * segmentIndex from when the request was made. A success reply is dropped if the activity is gone
 * or finishing, or if the fragment has moved to another segment, so a late reply cannot start
 * streaming. Otherwise it reads video.url and video.signature, starts the live streaming task, and
 * broadcasts the parsed story locally.
 */
package com.garvarex.frontend.camera;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.model.streaming.Recorder;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.StoryUtils;
import com.garvarex.model.utils.Json;

import org.json.JSONObject;

class LiveStreamCallback implements ResponseCallback {
    final CameraFragment owner;
    final int requestId;

    LiveStreamCallback(CameraFragment _owner, int segmentIndex) {
        owner = _owner;
        requestId = segmentIndex;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (owner.getActivity() == null || owner.getActivity().isFinishing() ||
                this.requestId != owner.segmentIndex) {
            return;
        }

        owner.getPlayUrlLabel().setText(R.string.connecting_media_server);

        JSONObject videoJson = Json.getJSONObject(response, "video");
        String mediaServerUrl = Json.getString(videoJson, "url");
        String signature = Json.getString(videoJson, "signature");

        // The stream starts, and the story is broadcast, only when both url and signature are
        // non-empty; otherwise the label is left showing the connecting text.
        if(!TextUtils.isEmpty(mediaServerUrl) && !TextUtils.isEmpty(signature)) {
            owner.streamService.startLiveStreamingTask(owner.streamingSessionId, mediaServerUrl,
                    signature,  Recorder.MediaRecordingProfile.getVideoEncodingFrameRate(),
                    Recorder.getVideoSampleFileName(owner.getActivity()),
                    Recorder.getAudioSampleFileName(owner.getActivity()));

            Log.d(CameraFragment.TAG, "Live media url is: " + mediaServerUrl + ".m3u8");

            RSTStory story = StoryUtils.parseStory(response);
            // Receivers must register with LocalBroadcastManager for this exact action string,
            // since local broadcasts stay inside this process.
            Intent intent = new Intent("AddStoryActivity.ADD_STORY_SUCCESS_NOTIFICATION");
            intent.putExtra("AddStoryActivity.STORY", story);
            LocalBroadcastManager.getInstance(owner.getActivity()).sendBroadcast(intent);
        }
    }

    @Override
    public void onFailure(JSONObject response) {
        Log.e(CameraFragment.TAG, "startPublishVideoStory failed");

        // Unlike onSuccess, failures are not filtered by segment index; handlePublishFailure is
        // given requestId along with the response.
        if(owner.getActivity() == null || owner.getActivity().isFinishing()) {
            return;
        }

        owner.handlePublishFailure(requestId, response);
    }
}
