package com.garvarex.frontend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.garvarex.AppHost;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.model.utils.UserCardUtils;
import com.garvarex.widget.ActionBarView;
import com.mivarex.uniuni.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Issue 12, jobs F3 and F4: the full-screen picture, and playing a video story. */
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

    static View row(ListView list, String text) {
        AppHost.idleUntil(() -> false, 300);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static ListView page(Activity home, int index) {
        return (ListView) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + index).getView().findViewById(R.id.topic_list);
    }

    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static FullScreenImageActivity picture(Activity from) {
        return Robolectric.buildActivity(FullScreenImageActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void f3ShowsSavesAndSendsAPicture() throws Exception {
        Activity home = AppHost.home("f3");
        File file = new File(home.getCacheDir(), "p.jpg");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(file));
        final boolean[] posted = new boolean[1];
        StoryAPIClient.getInstance().postStory(1, false, "with picture", file.getPath(), new ResponseCallback() {
            public void onSuccess(JSONObject json) { posted[0] = true; }
            public void onFailure(JSONObject json) {}
        });
        assertTrue(AppHost.idleUntil(() -> posted[0], 5000));
        ListView list = page(home, 0);
        ((com.garvarex.widget.RefreshView.PullToRefreshListView) list).startLoading();
        AppHost.idleUntil(() -> row(list, "with picture") != null, 5000);

        // Cached by the list already: shown at once. Long-press offers "save picture", which saves it to the album.
        row(list, "with picture").findViewById(R.id.picture_flag).performClick();
        FullScreenImageActivity screen = picture(home);
        View spinner = screen.findViewById(R.id.fullScreenLoadingVideoProgressBar);
        assertEquals(View.GONE, spinner.getVisibility());
        assertNotNull(screen.imageView.getDrawable());
        screen.imageView.performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.save_picture), ((MenuItem) shadowOf(menu).getItems()[0]).getTitle());
        shadowOf(menu).clickOnItem(0);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith(screen.getString(R.string.save_successfully) + " "));
        assertTrue(new File(toast.substring(toast.indexOf(' ') + 1)).exists());
        // A tap closes it.
        screen.imageView.performClick();
        assertTrue(screen.isFinishing());

        // Not cached: loaded under the spinner.
        assertTrue(new File(screen.imagePath).delete());
        row(list, "with picture").findViewById(R.id.picture_flag).performClick();
        FullScreenImageActivity loading = picture(home);
        View spinning = loading.findViewById(R.id.fullScreenLoadingVideoProgressBar);
        assertEquals(View.VISIBLE, spinning.getVisibility());
        assertTrue(AppHost.idleUntil(() -> spinning.getVisibility() == View.GONE, 5000));
        assertNotNull(loading.imageView.getDrawable());
        assertTrue(new File(loading.imagePath).exists());
    }
}
