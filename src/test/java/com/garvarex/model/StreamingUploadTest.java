package com.garvarex.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garvarex.AppHost;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.streaming.Recorder;
import com.garvarex.model.streaming.StreamServiceHandler;
import com.garvarex.model.utils.StorageUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** F1's live upload: a video story's media URL, then the recording streamed to it as it grows. */
@RunWith(RobolectricTestRunner.class)
public class StreamingUploadTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
    }

    @Test
    public void liveUploadSendsTheRecordingAndEndsInTaskDone() throws Exception {
        final Activity home = AppHost.home("f1");
        final StreamServiceHandler streaming = StreamServiceHandler.instance();
        final List<int[]> events = new ArrayList<>();
        streaming.attachStremaingObserver(home, (type, task, value, desc, link) -> events.add(new int[] {type, task, value}));

        String base = StorageUtils.getCacheDirectory(home) + "/" + UserPreference.getUserId(home) + "_" + System.currentTimeMillis();
        String video = base + "BV.mp4", audio = base + "A.mp4";
        final int[] task = new int[1];
        streaming.newLiveStreamingTask("session-1", video, audio, new StreamServiceHandler.StreamingCallback(home) {
            public void onSuccess(Object value) { task[0] = (Integer) value; }
            public void onFailure() { }
        });
        assertTrue(AppHost.idleUntil(() -> task[0] != 0, 5000));

        ByteArrayOutputStream fed = new ByteArrayOutputStream();
        byte[] frame = new byte[640 * 480 * 3 / 2];
        StreamServiceHandler.StartVideoEncoding(video);
        for (int i = 0; i < 3; i++) {
            Arrays.fill(frame, (byte) i);
            StreamServiceHandler.FeedVideoFrame(i * 80, frame, frame.length);
            fed.write(frame);
        }
        byte[] sound = "aac-frames".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(sound);
        }

        final JSONObject[] story = new JSONObject[1];
        try (FileOutputStream out = new FileOutputStream(video + ".jpg")) {
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        StoryAPIClient.getInstance().postVideoStory("clip", 0, video + ".jpg", false, new ResponseCallback() {
            public void onSuccess(JSONObject json) { story[0] = json; }
            public void onFailure(JSONObject json) { }
        });
        assertTrue(AppHost.idleUntil(() -> story[0] != null, 8000));
        String url = story[0].getJSONObject("video").getString("url");
        streaming.startLiveStreamingTask(task[0], url, story[0].getJSONObject("video").getString("signature"),
                Recorder.MediaRecordingProfile.getVideoEncodingFrameRate(),
                Recorder.getVideoSampleFileName(home), Recorder.getAudioSampleFileName(home));

        // the recording goes on while the upload runs
        for (int i = 3; i < 6; i++) {
            Arrays.fill(frame, (byte) i);
            StreamServiceHandler.FeedVideoFrame(i * 80, frame, frame.length);
            fed.write(frame);
        }
        StreamServiceHandler.StopVideoEncoding();
        streaming.sendRecorderStoppedSignal(task[0]);

        assertTrue(AppHost.idleUntil(() -> events.stream().anyMatch(e -> e[0] == StreamServiceHandler.kEventType_StreamingTaskDone), 20000));
        int[] done = events.stream().filter(e -> e[0] == StreamServiceHandler.kEventType_StreamingTaskDone).findFirst().get();
        assertEquals(task[0], done[1]);
        assertEquals(StreamServiceHandler.kEventTaskDoneResult_Success, done[2]);
        int[] bytes = events.stream().filter(e -> e[0] == StreamServiceHandler.kEventType_TransferredBytes).reduce((a, b) -> b).get();
        assertEquals(fed.size() + sound.length, bytes[2]);
        assertArrayEquals(fed.toByteArray(), AppHost.download(url + "/video"));
        assertArrayEquals(sound, AppHost.download(url + "/audio"));
        assertTrue(new String(AppHost.download(url + ".m3u8"), "UTF-8").contains("#EXT-X-ENDLIST"));
    }
}
