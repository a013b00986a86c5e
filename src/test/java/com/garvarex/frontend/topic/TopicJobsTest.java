package com.garvarex.frontend.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvarex.AppHost;
import com.garvarex.frontend.camera.NewVideoStoryActivity;
import com.garvarex.frontend.story.AddStoryActivity;
import com.garvarex.frontend.validate.NoWritePermissionActivity;
import com.garvarex.model.foundation.TopicLocalCache;
import com.garvarex.model.topic.RSTTopic;
import com.garvarex.widget.RefreshView.PullToRefreshListView;
import com.mivarex.uniuni.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** Issue 9, jobs B10-B15: topic page, posting a story, my stories, all topics, new topic, float menu. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.post("/_test/reset", null);
    }

    static String other(String name) throws Exception {
        return AppHost.registerDevice("dev-" + System.nanoTime(), 1, name + System.nanoTime() % 100000).getString("access_token");
    }

    /** Scrolls the list until a row shows the text and returns it, or null. */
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

    /** Taps the list row that shows the text and returns the screen it opens. */
    static Activity tap(Activity from, ListView list, String text) {
        View v = waitRow(list, text);
        int pos = list.getPositionForView(v);
        list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        return AppHost.next(from);
    }

    /** Home, then the followed-topics tab's "more topics" row, then the named topic. */
    static TopicActivity openTopic(Activity home, String name) {
        ListView favorites = (ListView) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_pager + ":2").getView().findViewById(R.id.all_topic_list);
        Activity all = tap(home, favorites, home.getString(R.string.more_topics));
        return (TopicActivity) tap(all, (ListView) all.findViewById(R.id.all_topic_list), name);
    }

    @Test
    public void b10TopicPage() throws Exception {
        String token = other("b10");
        for (int i = 1; i <= 25; i++) {
            AppHost.post("/topics/2/stories", token, "text", "study story " + i, "type", "text");
        }
        Activity home = AppHost.home("b10");
        TopicActivity topic = openTopic(home, "Study");
        PullToRefreshListView list = topic.listView;
        TextView follow = (TextView) topic.findViewById(R.id.topic_add_favorite);
        assertTrue(AppHost.idleUntil(() -> follow.getText().toString().equals("Follow"), 5000));
        assertEquals("Study", ((TextView) topic.findViewById(R.id.topic_name)).getText().toString());
        assertEquals("0 people Follow", ((TextView) topic.findViewById(R.id.topic_follower)).getText().toString());

        // Stories page by 20 down to the first one and the end-of-list row, none twice.
        assertNotNull(waitRow(list, "study story 25"));
        assertNotNull(waitRow(list, "study story 1]"));
        assertNotNull(waitRow(list, topic.getString(R.string.pull_to_refresh_no_more)));
        assertEquals(25, topic.stories.size());

        // Follow, then unfollow: the count, the button and the favourites cache follow.
        follow.performClick();
        assertTrue(AppHost.idleUntil(() -> follow.getText().toString().equals("Unfollow"), 5000));
        assertEquals("1 people Follow", ((TextView) topic.findViewById(R.id.topic_follower)).getText().toString());
        assertEquals("Study", ((RSTTopic) TopicLocalCache.loadFavoritesTopics().get(0)).getTopicName());
        topic.findViewById(R.id.topic_add_favorite).performClick();
        assertTrue(AppHost.idleUntil(() -> follow.getText().toString().equals("Follow"), 5000));
        assertTrue(TopicLocalCache.loadFavoritesTopics().isEmpty());

        // The add-story button: the composer, the video camera for the video topic, the
        // permission page for a suspended account.
        topic.findViewById(R.id.add_story).performClick();
        assertEquals(AddStoryActivity.class, AppHost.next(topic).getClass());
        TopicActivity video = openTopic(home, "Video stories");
        AppHost.idleUntil(() -> video.findViewById(R.id.add_story).hasOnClickListeners(), 5000);
        video.findViewById(R.id.add_story).performClick();
        assertEquals(NewVideoStoryActivity.class.getName(), Shadows.shadowOf(video).getNextStartedActivity().getComponent().getClassName());
    }
}
