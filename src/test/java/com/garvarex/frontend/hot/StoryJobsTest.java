package com.garvarex.frontend.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garvarex.AppHost;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.frontend.topic.AllTopicsActivity;
import com.garvarex.frontend.topic.TopicActivity;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.topic.RSTTopic;
import com.garvarex.frontend.activity.FullScreenImageActivity;
import com.garvarex.widget.ActionBarView;
import com.garvarex.widget.RefreshView.PullToRefreshListView;
import com.mivarex.uniuni.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** Issue 9, jobs B2-B9: the story lists and the story detail screen. */
@RunWith(RobolectricTestRunner.class)
public class StoryJobsTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.post("/_test/reset", null);
    }

    /** Registers another phone's user and returns its access token. */
    static String other(String name) throws Exception {
        return AppHost.registerDevice("dev-" + System.nanoTime(), 1, name + System.nanoTime() % 100000).getString("access_token");
    }

    static Fragment page(Activity home, int index) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + index);
    }

    /** Scrolls the list to the row whose texts contain the given text and returns it, or null. */
    static View row(ListView list, String text) {
        for (int p = -1; p < list.getCount(); p++) {
            if (p >= 0) {
                list.setSelection(p);
                ShadowLooper.idleMainLooper();
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppHost.texts(list.getChildAt(i)).toString().contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    static View waitRow(ListView list, String text) {
        AppHost.idleUntil(() -> row(list, text) != null, 5000);
        return row(list, text);
    }

    static Intent started(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void b2PopularTab() throws Exception {
        String token = other("poster");
        AppHost.post("/topics/1/stories", token, "text", "first popular", "type", "text");
        AppHost.post("/topics/2/stories", token, "text", "second popular", "type", "text");
        AppHost.post("/hotspots/101/history", token, "text", "hello library");
        AppHost.post("/hotspots/101/history", token, "text", "quiet here");
        System.setProperty("baidu.location.latitude", "31.2284");
        System.setProperty("baidu.location.longitude", "121.4737");
        Activity home = AppHost.home("b2");
        PullToRefreshListView list = (PullToRefreshListView) page(home, 0).getView().findViewById(R.id.topic_list);

        assertTrue(AppHost.texts(waitRow(list, "quiet here")).toString().contains(": hello library"));
        assertEquals("[1, #Study, Just now, second popular", AppHost.texts(row(list, "second popular")).toString().substring(0, 36));
        assertEquals("2", AppHost.texts(row(list, "first popular")).get(0));

        // Pull to refresh brings a story with a picture posted meanwhile.
        File picture = new File(home.getCacheDir(), "p.jpg");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picture));
        final boolean[] posted = new boolean[1];
        StoryAPIClient.getInstance().postStory(3, false, "with picture", picture.getPath(), new ResponseCallback() {
            public void onSuccess(JSONObject json) { posted[0] = true; }
            public void onFailure(JSONObject json) {}
        });
        assertTrue(AppHost.idleUntil(() -> posted[0], 5000));
        list.startLoading();
        View pictureRow = waitRow(list, "with picture");
        assertEquals("1", AppHost.texts(pictureRow).get(0));

        row(list, "first popular").findViewById(R.id.topic_name_label).performClick();
        Intent topic = started(home);
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        row(list, "first popular").performClick();
        assertEquals(DetailStoryActivity.class.getName(), started(home).getComponent().getClassName());
        pictureRow.findViewById(R.id.picture_flag).performClick();
        assertEquals(FullScreenImageActivity.class.getName(), started(home).getComponent().getClassName());
        row(list, "first popular").findViewById(R.id.user_name_label).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
    }

    @Test
    public void b3Timeline() throws Exception {
        String token = other("timeline");
        AppHost.post("/topics/proposals", token, "name", "Chess club");
        AppHost.post("/_test/approve", null, "name", "Chess club");
        for (int i = 1; i <= 25; i++) {
            AppHost.post("/topics/1/stories", token, "text", "timeline story " + i, "type", "text");
        }
        Activity home = AppHost.home("b3");
        PullToRefreshListView list = (PullToRefreshListView) page(home, 1).getView().findViewById(R.id.topic_list);
        assertNotNull(waitRow(list, "timeline story 25"));
        // Scrolling down pages through the older entries until the end-of-list row.
        assertNotNull(waitRow(list, "timeline story 1"));
        View end = waitRow(list, home.getString(R.string.pull_to_refresh_no_more));
        assertNotNull(end);
        View chess = row(list, "Chess club");
        assertTrue(AppHost.texts(chess).toString().contains(home.getString(R.string.created_new_topic)));

        chess.performClick();
        Activity topic = AppHost.next(home);
        AppHost.idleUntil(() -> topic.findViewById(R.id.add_story).hasOnClickListeners(), 5000);
        topic.findViewById(R.id.add_story).performClick();
        Activity add = AppHost.next(topic);
        ((EditText) add.findViewById(R.id.story_msg)).setText("posted elsewhere");
        ((ActionBarView) add.findViewById(R.id.addStoryActionBar)).getRightButton().getChildAt(0).performClick();
        AppHost.idleUntil(add::isFinishing, 5000);
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        assertTrue(AppHost.texts(list.getChildAt(1)).toString().contains("posted elsewhere"));
    }

    /** The names in a topic list's adapter, "+" for the trailing "more topics" row. */
    static String names(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            out.append(item instanceof RSTTopic ? ((RSTTopic) item).getTopicName() + "," : item == null ? "" : "+");
        }
        return out.toString();
    }

    @Test
    public void b4FollowedTopics() throws Exception {
        Activity home = AppHost.home("b4");
        String self = UserPreference.getRstAccessToken(home);
        AppHost.post("/topics/3/followers", self);
        AppHost.post("/topics/4/followers", self);
        ViewPager pager = (ViewPager) home.findViewById(R.id.main_pager);
        pager.setCurrentItem(2);
        ListView first = (ListView) page(home, 2).getView().findViewById(R.id.all_topic_list);
        AppHost.idleUntil(() -> names(first).contains("Food"), 5000);
        assertEquals("Lost and found,Food,+", names(first));

        // Meanwhile: a new story in Food, and Study followed from elsewhere.
        AppHost.post("/topics/3/stories", other("b4"), "text", "news in food", "type", "text");
        AppHost.post("/topics/2/followers", self);
        pager.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        pager.setCurrentItem(2);
        ListView list = (ListView) page(home, 2).getView().findViewById(R.id.all_topic_list);
        assertEquals("Lost and found,Food,+", names(list));
        AppHost.idleUntil(() -> names(list).contains("Study"), 5000);
        assertEquals("Food,Lost and found,Study,+", names(list));
        assertEquals(View.VISIBLE, row(list, "Food").findViewById(R.id.read_flag_bg).getVisibility());
        assertEquals(View.INVISIBLE, row(list, "Lost and found").findViewById(R.id.read_flag_bg).getVisibility());

        View more = row(list, home.getString(R.string.more_topics));
        list.performItemClick(more, list.getPositionForView(more), 0);
        Intent all = started(home);
        assertEquals(AllTopicsActivity.class.getName(), all.getComponent().getClassName());
        assertTrue(all.getBooleanExtra("com.mivarex.uniuni.EXTRA_SHOW_VIDEO_TOPIC", false));
        View food = row(list, "Food");
        list.performItemClick(food, list.getPositionForView(food), 0);
        assertEquals(TopicActivity.class.getName(), started(home).getComponent().getClassName());
        assertEquals(View.INVISIBLE, row(list, "Food").findViewById(R.id.read_flag_bg).getVisibility());
    }
}
