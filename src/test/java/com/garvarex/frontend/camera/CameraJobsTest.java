package com.garvarex.frontend.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvarex.AppHost;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.streaming.MediaUploadManager;
import com.garvarex.model.streaming.RecorderUtil;
import com.garvarex.model.streaming.StreamServiceHandler;
import com.garvarex.model.topic.RSTVideoStory;
import com.garvarex.model.utils.StorageUtils;
import com.mivarex.uniuni.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Recording a video story with its live upload, and the background upload. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
        }
        // The cache folder outlives a test here: each starts with no sample. Robolectric empties background
        // queues after a test, which ends the streaming service's event polling, so it starts afresh.
        RecorderUtil.removeSampleFiles(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(StreamServiceHandler.class, "sHandler", null);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            screen.get().finish();
        }
        leave();
        AppHost.closeAll();
        MediaUploadManager.instance().stop();
    }

    static ActivityController<NewVideoStoryActivity> screen;

    /** Opens the camera screen the app asked for and gives its preview a surface, as the device would. */
    static CameraFragment camera(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        leave();
        screen = Robolectric.buildActivity(NewVideoStoryActivity.class, intent).setup();
        CameraFragment f = (CameraFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.layout_container_preview);
        SurfaceView preview = (SurfaceView) f.getView().findViewById(R.id.camera_preview);
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface();
            }
        };
        for (SurfaceHolder.Callback c : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceChanged(holder, 0, 640, 480);
        }
        ShadowLooper.idleMainLooper();
        return f;
    }

    /** The system takes the finished camera screen away. */
    static void leave() {
        if (screen != null && screen.get().isFinishing()) {
            screen.pause().stop().destroy();
            screen = null;
        }
    }

    /** The device's camera delivers a preview frame; frames fed to the encoder are 80 ms apart. */
    static byte[] frame(CameraFragment f, int value) throws Exception {
        Thread.sleep(90);
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, (byte) value);
        Shadows.shadowOf((Camera) ReflectionHelpers.getField(f, "camera")).invokePreviewCallback(nv21);
        return nv21;
    }

    /** The device's microphone: the recorder's audio file grows. */
    static void mic(CameraFragment f, String sound) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f.recorder.getAudioFileName(), true)) {
            out.write(sound.getBytes("UTF-8"));
        }
    }

    static View view(CameraFragment f, int id) {
        return f.getView().findViewById(R.id.layer_fragment_camera_buttons_portrait).findViewById(id);
    }

    static TextView label(CameraFragment f, int id) {
        return (TextView) view(f, id);
    }

    /** Whether the media server holds the whole upload of a story's video. */
    static boolean finished(String url) {
        return AppHost.idleUntil(() -> {
            try { return new String(AppHost.download(url + ".m3u8"), "UTF-8").contains("#EXT-X-ENDLIST"); } catch (Exception e) { return false; }
        }, 10000);
    }

    /** The video stories the app broadcasts as posted. */
    static List<RSTVideoStory> posted(Activity home) {
        final List<RSTVideoStory> posted = new ArrayList<>();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { posted.add((RSTVideoStory) i.getSerializableExtra("AddStoryActivity.STORY")); }
        }, new IntentFilter("AddStoryActivity.ADD_STORY_SUCCESS_NOTIFICATION"));
        return posted;
    }

    @Test
    public void recordsAVideoStory() throws Exception {
        Activity home = AppHost.home("f1");
        List<RSTVideoStory> posted = posted(home);

        // From the float menu: the first tap records the 3-second sample under its dialog, then captures.
        ((ViewGroup) home.findViewById(R.id.main_float_menu)).getChildAt(0).performClick();
        CameraFragment f = camera(home);
        ((EditText) label(f, R.id.media_title_input)).setText("first clip");
        f.getCaptureButton().performClick();
        Dialog sample = ShadowDialog.getLatestDialog();
        assertTrue(sample.isShowing());
        mic(f, "sample");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(sample.isShowing());
        assertTrue(RecorderUtil.hasSamples(home));

        // The next frame is the snapshot: capture starts and the story is posted with it.
        frame(f, 1);
        assertTrue(AppHost.idleUntil(() -> posted.size() == 1, 8000));
        ByteArrayOutputStream video = new ByteArrayOutputStream();
        for (int i = 2; i < 6; i++) {
            video.write(frame(f, i));
            mic(f, "aac" + i);
        }
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(AppHost.idleUntil(() -> !label(f, R.id.upload_indicator).getText().toString().contains("-"), 5000));
        assertTrue(label(f, R.id.record_indicator).getText().toString().matches(f.getString(R.string.record) + ": \\[00:00:(0[2-9]|[1-5][0-9])\\]"));
        byte[] thumbnail = Files.readAllBytes(new File(f.recorder.getVideoThumbnailFileName()).toPath());
        f.getCaptureButton().performClick();
        view(f, R.id.fragment_camera_cancel_button).performClick();
        leave();

        RSTVideoStory story = posted.get(0);
        String url = story.getWriteOnlyVideoUrl().toString();
        assertTrue(finished(url));
        assertEquals("first clip", story.getTextContent());
        assertArrayEquals(thumbnail, AppHost.download(story.thumbnailUrlForDisplay()));
        assertArrayEquals(video.toByteArray(), AppHost.download(url + "/video"));
        assertEquals("aac2aac3aac4aac5", new String(AppHost.download(url + "/audio"), "UTF-8"));

        // The story is at the top of the timeline; its topic page's add-story button opens the camera.
        ListView list = AppHost.topicList(home, 1);
        AppHost.shownRow(list, "first clip").findViewById(R.id.topic_name_label).performClick();
        Activity topic = AppHost.next(home);
        AppHost.idleUntil(() -> topic.findViewById(R.id.add_story).hasOnClickListeners(), 5000);
        topic.findViewById(R.id.add_story).performClick();
        CameraFragment g = camera(topic);
        ((EditText) label(g, R.id.media_title_input)).setText("second clip");

        // Switch camera relaunches the screen on the front camera with the typed title.
        view(g, R.id.action_bar_camera_controls_switch_camera_button).performClick();
        assertTrue(g.getActivity().isFinishing());
        CameraFragment front = camera(g.getActivity());
        assertEquals(1, front.cameraId);
        assertEquals("second clip", label(front, R.id.media_title_input).getText().toString());

        // With a sample at hand one tap captures; cancel leaves, which stops the recording.
        front.getCaptureButton().performClick();
        frame(front, 7);
        assertTrue(AppHost.idleUntil(() -> posted.size() == 2, 8000));
        frame(front, 8);
        view(front, R.id.fragment_camera_cancel_button).performClick();
        leave();
        ListView stories = (ListView) topic.findViewById(R.id.stories_list);
        assertTrue(AppHost.shownRow(stories, "second clip") != null);
        assertTrue(finished(posted.get(1).getWriteOnlyVideoUrl().toString()));
    }

    @Test
    public void uploadsLeftRecordingsInTheBackground() throws Exception {
        Activity home = AppHost.home("f2");
        List<RSTVideoStory> posted = posted(home);
        final List<Integer> done = new ArrayList<>();
        StreamServiceHandler.instance().attachStremaingObserver(home, (type, task, value, desc, link) -> {
            if (type == StreamServiceHandler.kEventType_StreamingTaskDone) done.add(value);
        });

        // A recording made while the media server is down.
        AppHost.post("/_test/media", null, "fail", "1000");
        ((ViewGroup) home.findViewById(R.id.main_float_menu)).getChildAt(0).performClick();
        CameraFragment f = camera(home);
        f.getCaptureButton().performClick();
        mic(f, "sample");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        frame(f, 1);
        assertTrue(AppHost.idleUntil(() -> posted.size() == 1, 8000));
        byte[] video = frame(f, 2);
        f.getCaptureButton().performClick();
        view(f, R.id.fragment_camera_cancel_button).performClick();
        leave();

        // The live upload fails, then the file task it leaves is retried until three failures in all.
        assertTrue(AppHost.idleUntil(() -> done.size() == 3, 20000));
        AppHost.idleUntil(() -> false, 3000);
        assertEquals(Arrays.asList(-8, -8, -8), done);

        // Back from the background, the home screen's resume uploads what was left on disk.
        File stray = new File(StorageUtils.getCacheDirectory(home), UserPreference.getUserId(home) + "_oldBV.mp4");
        assertTrue(stray.createNewFile());
        AppHost.post("/_test/media", null, "fail", "0");
        ShadowPowerManager power = Shadows.shadowOf((PowerManager) home.getSystemService(Context.POWER_SERVICE));
        power.setIsInteractive(false);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        ShadowLooper.idleMainLooper();
        power.setIsInteractive(true);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
        assertTrue(AppHost.idleUntil(() -> done.size() == 4, 10000));
        assertEquals(0, (int) done.get(3));
        String url = posted.get(0).getWriteOnlyVideoUrl().toString();
        assertTrue(finished(url));
        assertArrayEquals(video, AppHost.download(url + "/video"));
        assertFalse(stray.exists());
    }
}
