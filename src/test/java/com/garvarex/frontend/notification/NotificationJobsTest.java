/*
 * Tests the notifications screen against the test server. Helpers post stories and comments with
 * another user's access token, launch the home screen and wait until sync reports the expected
 * unread count. They then open the alerts list through its button and build its rows straight from
 * the list adapter. The tests cover paging of read notifications, grouping by story, push
 * registration and the background notification, and folding later comments into a read row.
 * tearDown closes the activities and stops the sync service singleton, so its loop does not carry
 * over into the next test.
 */
package com.garvarex.frontend.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.garvarex.AppHost;
import com.garvarex.frontend.hot.DetailStoryActivity;
import com.garvarex.frontend.main.MainActivity;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.service.PLTSyncService;
import com.garvarex.model.topic.RSTStory;
import com.mivarex.uniuni.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** D9-D11: the notifications list, notifications taken in by sync, and push. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
        PLTSyncService.instance().stop();
    }

    /** The home screen of this device's user, once sync has taken in the notifications count says. */
    static Activity home(int notifications) {
        Activity home = AppHost.launch();
        // Waits up to 12 s for sync to bring the stored unread count to exactly the expected
        // number; if it never gets there, the assertion fails the test here, before any list is
        // opened.
        assertTrue(AppHost.idleUntil(() -> UserPreference.getUnreadNotificationCount(home) == notifications, 12000));
        return home;
    }

    static long story(JSONObject author, String text) throws Exception {
        // Posts the text as a new story in topic 1 under the author's token and reads the new
        // story's id from the JSON response.
        return new JSONObject(AppHost.post("/topics/1/stories", author.getString("access_token"), "text", text)).getLong("id");
    }

    static JSONObject comment(JSONObject by, long story, long parent, String text) throws Exception {
        // A parent of 0 means a top-level comment; otherwise the reply path is used, so story 5
        // with parent 9 gives "/topics/1/stories/5/comments/9/reply".
        String path = "/topics/1/stories/" + story + "/comments" + (parent == 0 ? "" : "/" + parent + "/reply");
        return new JSONObject(AppHost.post(path, by.getString("access_token"), "text", text));
    }

    /** The home screen's alerts button and the list it opens. */
    static NotificationActivity alerts(Activity home) {
        for (TextView b : AppHost.find(home.getWindow().getDecorView(), TextView.class)) {
            // Clicks every TextView labelled with the alerts string, and the activity started from
            // home is then cast to NotificationActivity.
            if (b.getText().toString().equals(home.getString(R.string.main_alerts))) b.performClick();
        }
        return (NotificationActivity) AppHost.next(home);
    }

    static View row(NotificationActivity list, int position) {
        ListView view = (ListView) list.findViewById(R.id.notification_list);
        // Passing no view to recycle has the adapter build a fresh row for any position, including
        // rows off screen, so tests can read and click them.
        return view.getAdapter().getView(position, null, view);
    }

    @Test
    public void listsUnreadAndPagedReadNotificationsAndOpensTheStory() throws Exception {
        JSONObject b = AppHost.user("d9b");
        JSONObject a = AppHost.me("d9a");
        JSONObject first = null;
        for (int i = 1; i <= 12; i++) {
            // Each of the 12 stories gets one comment from b, so 12 unread notifications are
            // expected; first keeps the comment made on story 1.
            JSONObject c = comment(b, story(a, "story " + i), 0, "comment " + i);
            if (first == null) first = c;
        }
        Activity home = home(12);
        NotificationActivity list = alerts(home);
        assertEquals(12, list.adapter.getDataCount());
        // Row 11 holding story 1 means the oldest notification sits last in the list.
        assertTrue(AppHost.texts(row(list, 11)).contains("story 1"));

        row(list, 11).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailStoryActivity.class.getName(), detail.getComponent().getClassName());
        // Opening the row must hand DetailStoryActivity both the comment's id and a story whose id
        // matches that comment's story.
        assertEquals(first.getString("id"), detail.getStringExtra("DetailStoryActivity.EXTRA_COMMENT_ID"));
        assertEquals(first.getLong("story_id"), ((RSTStory) detail.getSerializableExtra("DetailStoryActivity.EXTRA_STROY")).getStoryId());
        // With the earlier click on row 11, these ten clicks on the top row leave 11 notifications
        // read and only story 2's unread, as the counts below expect.
        for (int i = 0; i < 10; i++) row(list, 0).performClick();
        list.finish();

        list = alerts(home);
        // One unread row, plus a first page of 10 read rows.
        assertEquals(1 + 10, list.adapter.getDataCount());
        assertTrue(AppHost.texts(row(list, 0)).contains("story 2"));
        row(list, 11); // the footer comes into view and loads the next page
        // 12 = 1 unread + all 11 read, now that the second page has been added.
        assertEquals(1 + 11, list.adapter.getDataCount());
        // Row 12 is the footer, and its only text is the no-more message.
        assertEquals(Collections.singletonList(list.getString(R.string.no_more_notification)), AppHost.texts(row(list, 12)));
    }

    @Test
    public void commentsAndRepliesBecomeNotificationsGroupedByStory() throws Exception {
        JSONObject b = AppHost.user("d10b");
        JSONObject c = AppHost.user("d10c");
        JSONObject a = AppHost.me("d10a");
        long story = story(a, "my story");
        comment(b, story, 0, "first from b");
        comment(b, story, 0, "second from b");
        // a comments on their own story and c replies to that comment, so three notifications are
        // expected, not four.
        JSONObject mine = comment(a, story, 0, "my own comment");
        comment(c, story, mine.getLong("id"), "reply from c");

        NotificationActivity list = alerts(home(3));
        // b's two comments share a single row and c's reply gets a row of its own, which gives two
        // rows.
        assertEquals(2, list.adapter.getDataCount());
        // Both rows are joined into one string because the test does not fix their order.
        String rows = AppHost.texts(row(list, 0)) + " " + AppHost.texts(row(list, 1));
        assertTrue(rows, rows.contains(String.format(list.getString(R.string.new_message_com),
                String.format(list.getString(R.string.comment_name_format), b.getString("username")), "2")));
        assertTrue(rows, rows.contains("reply from c"));
    }

    @Test
    public void registersPushClientAndNotifiesWhileInBackground() throws Exception {
        JSONObject a = AppHost.me("d11a");
        Activity home = home(0);
        // The push client id is read from the "igexin_push" preferences file; the poll below waits
        // until the test server lists that id for this user, and a failed request counts as not
        // yet.
        String client = RuntimeEnvironment.getApplication().getSharedPreferences("igexin_push", Context.MODE_PRIVATE).getString("clientid", null);
        assertTrue(AppHost.idleUntil(() -> {
            try {
                return AppHost.get("/_test/push?user=" + a.getLong("id")).contains(client);
            } catch (Exception e) {
                return false;
            }
        }, 5000));

        ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
        launcher.topActivity = new ComponentName("com.android.launcher", "Launcher");
        // With a launcher component as the only running task, the app appears to be in the
        // background when the push arrives.
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(launcher));
        Intent push = new Intent("com.igexin.sdk.action." + home.getPackageName()).setPackage(home.getPackageName());
        // The payload bytes must become the notification's text, as the EXTRA_TEXT assertion below
        // checks.
        home.sendBroadcast(push.putExtra("action", 10001).putExtra("payload", "You have a new message".getBytes()));
        AppHost.idleUntil(() -> false, 300);
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("You have a new message", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // Clearing the tasks puts the app back in the foreground before MainActivity is started
        // from the notification's own intent; after that the manager must hold no notifications.
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        Robolectric.buildActivity(MainActivity.class, open).setup();
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void laterCommentsFoldIntoTheStorysReadRow() throws Exception {
        JSONObject b = AppHost.user("foldb");
        JSONObject c = AppHost.user("foldc");
        JSONObject a = AppHost.me("folda");
        long story = story(a, "folded story");
        comment(b, story, 0, "from b");
        // b's comment is the one notification here; reading its row and then adding c's comment on
        // the same story is what the fold is checked against.
        Activity home = home(1);
        NotificationActivity list = alerts(home);
        row(list, 0).performClick();
        list.finish();
        comment(c, story, 0, "from c");
        assertTrue(AppHost.idleUntil(() -> UserPreference.getUnreadNotificationCount(home) == 2, 12000));

        list = alerts(home);
        assertEquals(2, list.adapter.getDataCount());
        row(list, 0).performClick();
        // Clicking the unread row leaves one row, so the unread entry has merged with the story's
        // read row.
        assertEquals(1, list.adapter.getDataCount());
        list.finish();
        String label = AppHost.texts(row(alerts(home), 0)).toString();
        // The merged row must name both commenters and show the count 2.
        assertTrue(label, label.contains(b.getString("username")) && label.contains(c.getString("username")) && label.contains("2"));
    }
}
