/*
 * Exercises the full-screen picture viewer and video playback on a story's detail screen, under
 * Robolectric against the stub server. Each test signs a fresh device in through AppHost, puts
 * content on the server (a JPEG story through the app's own client, or a video story posted by
 * another user's token), waits for its row in a home pager list, clicks it, and builds the started
 * activity by hand from the intent the home screen queued. setUp starts or reuses the server
 * before any request; tearDown destroys the screens AppHost built while following the launch.
 */
package com.garvarex.frontend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garvarex.AppHost;
import com.garvarex.frontend.hot.DetailStoryActivity;
import com.garvarex.model.utils.UserCardUtils;
import com.garvarex.widget.ActionBarView;
import com.garvarex.widget.RefreshView.PullToRefreshListView;
import com.garvarex.widget.messagesendview.MessageSendView;
import com.garvarex.widget.videoplayer.VideoPlayerToolbar;
import com.mivarex.uniuni.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The full-screen picture, and playing a video story. */
@RunWith(RobolectricTestRunner.class)
public class ImageVideoJobsTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    static FullScreenImageActivity picture(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each call sees the next
        // started activity; setup() runs create, start and resume.
        return Robolectric.buildActivity(FullScreenImageActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsSavesAndSendsAPicture() throws Exception {
        Activity home = AppHost.home("f3");
        File file = new File(home.getCacheDir(), "p.jpg");
        // An 80x60 blue JPEG in the cache folder, sent by postPicture through StoryAPIClient to
        // topic 1.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertTrue(AppHost.postPicture(1, "with picture", file));
        PullToRefreshListView list = AppHost.topicList(home, 0);
        // The popular list (index 0) loaded before the story existed, so it is reloaded before
        // waiting for the row.
        list.startLoading();
        // shownRow runs the main looper for 300 ms on each call, so the loaded rows get laid out.
        AppHost.idleUntil(() -> AppHost.shownRow(list, "with picture") != null, 5000);

        // Cached by the list already: shown at once. Long-press offers "save picture", which saves it to the album.
        AppHost.shownRow(list, "with picture").findViewById(R.id.picture_flag).performClick();
        FullScreenImageActivity screen = picture(home);
        View spinner = screen.findViewById(R.id.fullScreenLoadingVideoProgressBar);
        assertEquals(View.GONE, spinner.getVisibility());
        // The picture was cached by the list, so the drawable is there with no waiting and the
        // spinner is hidden.
        assertNotNull(screen.imageView.getDrawable());
        screen.imageView.performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.save_picture), ((MenuItem) menu.getListView().getAdapter().getItem(0)).getTitle());
        shadowOf(menu).clickOnItem(0);
        // The toast is the save message, a space, then the saved file's path; the text after that
        // prefix must name an existing file.
        String saved = screen.getString(R.string.save_successfully) + " ";
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith(saved));
        assertTrue(new File(toast.substring(saved.length())).exists());
        // A tap closes it.
        screen.imageView.performClick();
        assertTrue(screen.isFinishing());

        // Not cached: loaded under the spinner.
        View pictureFlag = AppHost.shownRow(list, "with picture").findViewById(R.id.picture_flag);
        // Deleting the cached copy forces the second open to download the picture.
        assertTrue(new File(screen.imagePath).delete());
        pictureFlag.performClick();
        // Only create() runs, and the spinner is read before the looper runs, so it is still
        // showing while the load is pending.
        FullScreenImageActivity loading = Robolectric.buildActivity(FullScreenImageActivity.class, shadowOf(home).getNextStartedActivity()).create().get();
        View spinning = loading.findViewById(R.id.fullScreenLoadingVideoProgressBar);
        assertEquals(View.VISIBLE, spinning.getVisibility());
        // Idling the looper lets the download finish, which hides the spinner.
        assertTrue(AppHost.idleUntil(() -> spinning.getVisibility() == View.GONE, 5000));
        assertNotNull(loading.imageView.getDrawable());
        // The downloaded picture is written back to imagePath.
        assertTrue(new File(loading.imagePath).exists());
    }

    @Test
    public void playsAVideoStory() throws Exception {
        // The story is posted under another user's token, not this device's.
        String token = AppHost.other("poster");
        // Topic 5 is the server's video topic.
        String url = new JSONObject(AppHost.post("/topics/5/stories", token, "type", "video", "text", "played clip"))
                .getJSONObject("video").getString("url") + ".m3u8";
        // The server's playlist for the video, read over plain HTTP, starts with the HLS header.
        assertTrue(new String(AppHost.download(url), "UTF-8").startsWith("#EXTM3U"));
        // The device's player: a one-minute video that takes half a second to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 500));
        final MediaPlayer[] player = new MediaPlayer[1];
        // Captures the MediaPlayer the app creates so its shadow's data source and state can be
        // checked.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);

        Activity home = AppHost.home("f4");
        ListView list = AppHost.topicList(home, 1);
        AppHost.idleUntil(() -> AppHost.shownRow(list, "played clip") != null, 5000);
        AppHost.shownRow(list, "played clip").performClick();
        // Kept as a controller so the test can later drive pause, stop and destroy itself.
        ActivityController<DetailStoryActivity> detail = Robolectric.buildActivity(DetailStoryActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        View decor = detail.get().getWindow().getDecorView();
        // The story's image view appears only once the detail has loaded.
        AppHost.idleUntil(() -> decor.findViewById(R.id.story_imageview) != null, 5000);

        // The thumbnail first, then the player plays the story's playlist.
        decor.findViewById(R.id.story_imageview).performClick();
        assertEquals(DataSource.toDataSource(url), shadowOf(player[0]).getDataSource());
        // The thumbnail stays up while the player prepares, which takes 500 ms here.
        assertEquals(View.VISIBLE, AppHost.first(decor, SimpleDraweeView.class).getVisibility());
        // 2500 ms covers the 500 ms preparation and about 2 s of playing, after which the
        // thumbnail is hidden.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(player[0].isPlaying());
        assertEquals(View.GONE, AppHost.first(decor, SimpleDraweeView.class).getVisibility());

        // The toolbar shows the progress; moving its bar seeks.
        VideoPlayerToolbar toolbar = AppHost.first(decor, VideoPlayerToolbar.class);
        AppHost.idleUntil(() -> toolbar.currentTimeView.getText().toString().equals("00:00:02"), 3000);
        // With about 2 s played of a 60000 ms video, the remaining time is 60 - 2 = 58 s, shown
        // negative.
        assertEquals("00:00:02 -00:00:58", toolbar.currentTimeView.getText() + " " + toolbar.remainingTimeView.getText());
        // One right-arrow step on the seek bar must move the position from about 2 s to at least
        // 5000 ms.
        AppHost.first(toolbar, SeekBar.class).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        ShadowLooper.idleMainLooper();
        assertTrue(player[0].getCurrentPosition() >= 5000);

        // Its pause button pauses; the screen's pause pauses too, and closing it ends the player.
        toolbar.pauseButton.performClick();
        assertFalse(player[0].isPlaying());
        toolbar.playButton.performClick();
        assertTrue(player[0].isPlaying());
        // Pausing the activity pauses the player too, not only the toolbar's button.
        detail.pause();
        assertFalse(player[0].isPlaying());
        detail.stop().destroy();
        // Destroying the screen ends the player (state END) and takes the toolbar out of the
        // window.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
        assertNull(AppHost.first(decor, VideoPlayerToolbar.class));
    }
}
