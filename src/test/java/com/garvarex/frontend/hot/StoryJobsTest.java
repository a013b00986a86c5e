/*
 * Drives the home screen's popular, timeline and followed-topic pages and the story detail screen
 * under Robolectric. Data is posted straight to the server through AppHost, either before or while
 * the screens are shown. Each test starts from a server reset and a fresh broadcast manager. It
 * then builds its state from stories, comments, follows and likes, and asserts what the lists,
 * dialogs, clipboard and started intents show. The static helpers find rows by text, click views
 * by label, send comments, pick context-menu items and read the action-bar button. With them the
 * tests wait on asynchronous loads through idleUntil and waitRow.
 */
package com.garvarex.frontend.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.garvarex.AppHost.other;
import static com.garvarex.AppHost.page;
import static com.garvarex.AppHost.waitRow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvarex.AppHost;
import com.garvarex.frontend.activity.FullScreenImageActivity;
import com.garvarex.frontend.entry.CreateNameActivity;
import com.garvarex.frontend.topic.AllTopicsActivity;
import com.garvarex.frontend.topic.TopicActivity;
import com.garvarex.model.foundation.RSTNotification;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.RSTTopic;
import com.garvarex.widget.ActionBarView;
import com.garvarex.widget.RefreshView.PullToRefreshListView;
import com.garvarex.widget.TextImageButton;
import com.garvarex.widget.list.StoryRowBinder;
import com.mivarex.uniuni.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;

/** The story lists and the story detail screen. */
@RunWith(RobolectricTestRunner.class)
public class StoryJobsTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
        // The reset runs before every test, so the row counts and texts asserted below are not
        // mixed with an earlier test's posts.
        AppHost.post("/_test/reset", null);
        // Each test has a new application: the support library's broadcast manager must not keep
        // the first one's (its receivers would read and write that one's preferences).
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // LocalBroadcastManager.getInstance builds a new manager whenever this static field is
        // null, so nulling it ties the next manager to this test's application.
        instance.setAccessible(true);
        instance.set(null, null);
        // The phone stands next to the library hotspot (101) of school 1.
        System.setProperty("baidu.location.latitude", "31.2284");
        System.setProperty("baidu.location.longitude", "121.4737");
    }

    /** Scrolls the list to the row whose texts contain the given text and returns it, or null. */
    static View row(ListView list, String text) {
        // Runs queued main-looper tasks first, so the adapter has bound its latest data before the
        // search.
        ShadowLooper.idleMainLooper();
        return AppHost.row(list, text);
    }

    static Intent started(Activity from) {
        // Robolectric removes the intent it returns, so two calls in a row report two different
        // starts, and a call with nothing queued gives null.
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void popularTab() throws Exception {
        String token = other("poster");
        story(token, 1, "first popular");
        story(token, 2, "second popular");
        Activity home = AppHost.home("b2");
        PullToRefreshListView list = AppHost.topicList(home, 0);
        // No message at the nearest hotspot yet: the banner shows the prompt.
        assertNotNull(waitRow(list, String.format(home.getString(R.string.hotspot_number_prompt), 3)));
        // The row's texts run in order: a leading number, the topic, the time, then the story.
        // substring(0, 36) is exactly the length of this expected prefix, so later texts on the
        // row are not compared.
        assertEquals("[1, #Study, Just now, second popular", AppHost.texts(row(list, "second popular")).toString().substring(0, 36));
        // The earlier story carries 2, while the newer one above carries 1.
        assertEquals("2", AppHost.texts(row(list, "first popular")).get(0));

        // Pull to refresh brings the hotspot's two latest messages and a story with a picture.
        AppHost.post("/hotspots/101/history", token, "text", "old news");
        AppHost.post("/hotspots/101/history", token, "text", "hello library");
        AppHost.post("/hotspots/101/history", token, "text", "quiet here");
        File picture = AppHost.jpeg(new File(home.getCacheDir(), "p.jpg"));
        assertTrue(AppHost.postPicture(3, "with picture", picture));
        // Nothing loads on its own after the posts; startLoading runs the pull-to-refresh load
        // that the waits below depend on.
        list.startLoading();
        String banner = AppHost.texts(waitRow(list, "quiet here")).toString();
        // Three messages were posted but only the two latest are expected, so the oldest one, old
        // news, must be absent.
        assertTrue(banner.contains(": hello library") && !banner.contains("old news"));
        View pictureRow = waitRow(list, "with picture");
        // The picture story, posted last, now takes number 1.
        assertEquals("1", AppHost.texts(pictureRow).get(0));

        // Each tap is checked through the intent it started: the topic label opens the topic, the
        // row opens the detail, the picture flag opens the full-screen image.
        row(list, "first popular").findViewById(R.id.topic_name_label).performClick();
        Intent topic = started(home);
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        // The topic travels as a serializable extra, and its id 1 matches the topic the first
        // story was posted to.
        assertEquals(1, ((RSTTopic) topic.getSerializableExtra("com.garvarex.fronted.Topic.TopicActivity.EXTRA_TOPIC")).getTopicId());
        row(list, "first popular").performClick();
        assertEquals(DetailStoryActivity.class.getName(), started(home).getComponent().getClassName());
        pictureRow.findViewById(R.id.picture_flag).performClick();
        assertEquals(FullScreenImageActivity.class.getName(), started(home).getComponent().getClassName());
        // The user name opens a dialog card rather than an activity, so the latest shown dialog is
        // examined instead of an intent.
        row(list, "first popular").findViewById(R.id.user_name_label).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing() && AppHost.texts(card.getWindow().getDecorView()).toString().contains("poster"));
    }

    @Test
    public void timeline() throws Exception {
        String token = other("timeline");
        AppHost.post("/topics/proposals", token, "name", "Chess club");
        // The approved proposal is expected as a timeline entry marked with the created_new_topic
        // text.
        AppHost.post("/_test/approve", null, "name", "Chess club");
        // Twenty-five stories are more than the first load shows, so reaching story 1 below needs
        // the list to page further while it scrolls.
        for (int i = 1; i <= 25; i++) {
            AppHost.post("/topics/1/stories", token, "text", "timeline story " + i, "type", "text");
        }
        Activity home = AppHost.home("b3");
        PullToRefreshListView list = AppHost.topicList(home, 1);
        assertNotNull(waitRow(list, "timeline story 25"));
        // Scrolling down pages through the older entries until the end-of-list row.
        assertNotNull(waitRow(list, "timeline story 1"));
        assertNotNull(waitRow(list, home.getString(R.string.pull_to_refresh_no_more)));
        View chess = row(list, "Chess club");
        assertTrue(AppHost.texts(chess).toString().contains(home.getString(R.string.created_new_topic)));

        chess.performClick();
        Activity topic = AppHost.next(home);
        // The tap is made only once add_story has a click listener, since a tap before that would
        // do nothing.
        AppHost.idleUntil(() -> topic.findViewById(R.id.add_story).hasOnClickListeners(), 5000);
        topic.findViewById(R.id.add_story).performClick();
        Activity add = AppHost.next(topic);
        ((EditText) add.findViewById(R.id.story_msg)).setText("posted elsewhere");
        AppHost.press(((ActionBarView) add.findViewById(R.id.addStoryActionBar)).getRightButton());
        // The add screen finishing is the sign that the post went through.
        AppHost.idleUntil(add::isFinishing, 5000);
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        // No startLoading is called here: the second visible child must already show the story
        // posted from the topic screen.
        assertTrue(AppHost.texts(list.getChildAt(1)).toString().contains("posted elsewhere"));
    }

    /** The names in a topic list's adapter, "+" for the trailing "more topics" row. */
    static String names(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Null items add nothing, so the list Food, Study followed by the more row gives
            // "Food,Study,+".
            out.append(item instanceof RSTTopic ? ((RSTTopic) item).getTopicName() + "," : item == null ? "" : "+");
        }
        return out.toString();
    }

    @Test
    public void followedTopics() throws Exception {
        Activity home = AppHost.home("b4");
        String self = UserPreference.getRstAccessToken(home);
        AppHost.post("/topics/3/followers", self);
        AppHost.post("/topics/4/followers", self);
        ViewPager pager = (ViewPager) home.findViewById(R.id.main_pager);
        // Page 2 of the pager holds the followed-topic list; its ListView is looked up again after
        // each switch.
        pager.setCurrentItem(2);
        ListView first = (ListView) page(home, 2).getView().findViewById(R.id.all_topic_list);
        AppHost.idleUntil(() -> names(first).contains("Food"), 5000);
        assertEquals("Lost and found,Food,+", names(first));

        // Meanwhile: a new story in Food, and Study followed from elsewhere.
        AppHost.post("/topics/3/stories", other("b4"), "text", "news in food", "type", "text");
        AppHost.post("/topics/2/followers", self);
        pager.setCurrentItem(0);
        // Leaving page 2 and coming back must first show the old list, which is asserted right
        // away, and then reload with Study added and Food moved to the front.
        ShadowLooper.idleMainLooper();
        pager.setCurrentItem(2);
        ListView list = (ListView) page(home, 2).getView().findViewById(R.id.all_topic_list);
        assertEquals("Lost and found,Food,+", names(list));
        AppHost.idleUntil(() -> names(list).contains("Study"), 5000);
        assertEquals("Food,Lost and found,Study,+", names(list));
        // The read flag shows on Food, which got a story from another user since the first load,
        // and stays hidden on Lost and found.
        assertEquals(View.VISIBLE, row(list, "Food").findViewById(R.id.read_flag_bg).getVisibility());
        assertEquals(View.INVISIBLE, row(list, "Lost and found").findViewById(R.id.read_flag_bg).getVisibility());

        View more = row(list, home.getString(R.string.more_topics));
        // performItemClick with the row's position runs the list's item click listener, as a real
        // tap would.
        list.performItemClick(more, list.getPositionForView(more), 0);
        Intent all = started(home);
        assertEquals(AllTopicsActivity.class.getName(), all.getComponent().getClassName());
        // The more row asks AllTopicsActivity to include the video topic through a boolean extra.
        assertTrue(all.getBooleanExtra("com.mivarex.uniuni.EXTRA_SHOW_VIDEO_TOPIC", false));
        View food = row(list, "Food");
        list.performItemClick(food, list.getPositionForView(food), 0);
        assertEquals(TopicActivity.class.getName(), started(home).getComponent().getClassName());
    }

    /** Posts a text story as the holder of token and returns its id. */
    static long story(String token, int topic, String text) throws Exception {
        // Callers use the returned id to build comment paths such as
        // /topics/1/stories/<id>/comments.
        return new JSONObject(AppHost.post("/topics/" + topic + "/stories", token, "text", text, "type", "text")).getLong("id");
    }

    /** Opens the story from the popular tab of the home screen. */
    static DetailStoryActivity open(Activity home, String text) {
        PullToRefreshListView hot = AppHost.topicList(home, 0);
        waitRow(hot, text).performClick();
        // The cast throws ClassCastException if the tap opened anything other than the story
        // detail.
        return (DetailStoryActivity) AppHost.next(home);
    }

    /** Clicks the view under root that shows exactly this text; false if there is none. */
    static boolean click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            // A match returns its performClick result. A false result lets the parent's loop go on
            // to the next child, so a later view with the same text can still be clicked.
            return root.performClick();
        }
        // The loop condition stops at once for views that are not groups, so leaves end the
        // recursion.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (click(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the user's own story from its row in Alerts, once sync has brought a notification. */
    static DetailStoryActivity fromAlerts(Activity home, String text) {
        // Sync may take a while, so the wait allows up to 20 s for an unread notification before
        // the Alerts screen is opened.
        assertTrue(AppHost.idleUntil(() -> RSTNotification.loadUnreadNotifications().size() > 0, 20000));
        // Alerts is reached through its label in the top bar, not through an id.
        assertTrue(click(home.findViewById(R.id.top_bar), home.getString(R.string.main_alerts)));
        Activity alerts = AppHost.next(home);
        ListView notes = (ListView) alerts.findViewById(R.id.notification_list);
        waitRow(notes, text).findViewById(R.id.notification_revert_adapter).performClick();
        DetailStoryActivity detail = (DetailStoryActivity) AppHost.next(alerts);
        // No Report (nor Hide) button on the own story until "See all comments".
        assertTrue(AppHost.idleUntil(() -> detail.story.getUser().getUserId() == UserPreference.getUserId(detail), 5000));
        // An empty string means the right button is not visible.
        assertEquals("", right(detail));
        return detail;
    }

    @Test
    public void storyDetail() throws Exception {
        Activity home = AppHost.home("b5n");
        String self = UserPreference.getRstAccessToken(home);
        // The story belongs to the home user; ping, the only comment by another user, is where the
        // alert is expected to lead.
        long id = story(self, 1, "my story");
        String path = "/topics/1/stories/" + id + "/comments";
        AppHost.post(path, self, "text", "before");
        AppHost.post(path, other("b5n"), "text", "ping");
        for (int i = 1; i <= 20; i++) {
            AppHost.post(path, self, "text", "after " + i);
        }
        DetailStoryActivity detail = fromAlerts(home, "my story");
        ListView list = (ListView) detail.findViewById(R.id.story_list);
        AppHost.idleUntil(() -> list.getChildCount() > 2 && AppHost.texts(list.getChildAt(0)).contains("ping"), 5000);
        // Opening from the alert scrolls the list so that the ping comment is the first visible
        // row, at position 2.
        assertEquals(2, list.getFirstVisiblePosition());
        assertTrue(click(waitRow(list, detail.getString(R.string.see_all_comments)), detail.getString(R.string.see_all_comments)));
        // Once all comments are shown, the own story offers Hide on the right button.
        assertEquals("[Hide]", right(detail));
        assertNotNull(waitRow(list, "my story"));
        assertNotNull(waitRow(list, "before"));
        // The loading row below the first page of 20 brings the next one.
        assertNotNull(waitRow(list, "after 20"));
        // The story and its 22 comments make 23 items, so the adapter counts one row more than the
        // content.
        assertEquals(24, detail.commentAdapter.getCount());
    }

    /** A story row that showed a hidden story shows a plain one in full again. */
    @Test
    public void storyRowReusedAfterAHiddenStory() throws Exception {
        Activity home = AppHost.home("b5r");
        // Binding two stories in turn into the one view mimics the list recycling a row.
        StoryRowBinder binder = new StoryRowBinder();
        View row = binder.createView(home);
        View group = row.findViewById(R.id.content_group);
        // The margin is read before any bind, as the baseline the second bind must restore.
        int bottom = ((ViewGroup.MarginLayoutParams) group.getLayoutParams()).bottomMargin;
        // The JSON is left unclosed, so the two binds differ only in the hidden flag.
        String story = "{\"id\":1,\"text\":\"plain\",\"topic\":{\"id\":1},\"user\":{\"id\":2}";
        binder.bindView(new RSTStory(new JSONObject(story + ",\"hidden\":true}")), row);
        binder.bindView(new RSTStory(new JSONObject(story + "}")), row);
        assertEquals(View.VISIBLE, row.findViewById(R.id.comment_image).getVisibility());
        assertEquals(bottom, ((ViewGroup.MarginLayoutParams) group.getLayoutParams()).bottomMargin);
    }

    @Test
    public void seeAllFromTheLatestComment() throws Exception {
        Activity home = AppHost.home("b5l");
        long id = story(UserPreference.getRstAccessToken(home), 1, "long story");
        String[] others = {other("b5a"), other("b5b")};
        for (int i = 1; i <= 23; i++) {
            // others[i % 2] alternates the commenters: odd i use the second token, even i the
            // first.
            AppHost.post("/topics/1/stories/" + id + "/comments", others[i % 2], "text", "comment " + i);
        }
        DetailStoryActivity detail = fromAlerts(home, "long story");
        ListView list = (ListView) detail.findViewById(R.id.story_list);
        // Opened at comment 23, after which there is nothing more: the loading row goes.
        View loading = detail.findViewById(R.id.loading_adapter_progressbar);
        // Opening at comment 23 leaves nothing below, so the wait is for the loading progress bar
        // to become GONE.
        assertTrue(AppHost.idleUntil(() -> loading.getVisibility() == View.GONE, 5000));
        assertTrue(click(waitRow(list, detail.getString(R.string.see_all_comments)), detail.getString(R.string.see_all_comments)));
        assertNotNull(waitRow(list, "comment 20"));
        // From the first page of 20, the loading row pages on to the last comment.
        assertNotNull(waitRow(list, "comment 23"));
        // The story and its 23 comments make 24 items, so the adapter again counts one row more
        // than the content.
        assertEquals(25, detail.commentAdapter.getCount());
    }

    /** The comment input of the story screen (between its anonymous and send buttons). */
    static EditText input(DetailStoryActivity detail) {
        // The input is found by position, child 1 of the first child of commentSendView, so
        // reordering that layout breaks both input and send.
        return (EditText) ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.commentSendView)).getChildAt(0)).getChildAt(1);
    }

    /** Types into the comment input and taps send. */
    static void send(DetailStoryActivity detail, String text) {
        input(detail).setText(text);
        ((ViewGroup) input(detail).getParent()).getChildAt(2).performClick();
    }

    /** Picks an item of the context menu the screen has open. */
    static void choose(Activity activity, int item) {
        // The activity's context-menu callbacks are called directly with an item that carries only
        // the id. The menu is then closed and queued main-looper tasks are run, so the action's
        // effects show.
        activity.onContextItemSelected(new RoboMenuItem(item));
        activity.onContextMenuClosed(new RoboMenu());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void commentReplyCopyDelete() throws Exception {
        JSONObject other = AppHost.user("b6o");
        String token = other.getString("access_token");
        long id = story(token, 1, "story to discuss");
        AppHost.post("/topics/1/stories/" + id + "/comments", token, "text", "named comment");
        DetailStoryActivity detail = open(AppHost.home("b6"), "story to discuss");
        ListView list = (ListView) detail.findViewById(R.id.story_list);
        assertNotNull(waitRow(list, "named comment"));

        // Without a screen name, the name screen comes first and nothing is sent.
        String name = UserPreference.getScreenName(detail);
        // An empty screen name is saved to force the name screen. The original is restored before
        // the real send.
        UserPreference.saveScreenName(detail, "");
        send(detail, "my comment");
        assertEquals(CreateNameActivity.class.getName(), started(detail).getComponent().getClassName());
        UserPreference.saveScreenName(detail, name);
        send(detail, "my comment");
        assertNotNull(waitRow(list, "my comment"));

        row(list, "named comment").performClick();
        // Tapping another user's comment turns the input into a reply, with a hint of the response
        // text plus that user's name.
        assertEquals(detail.getString(R.string.response) + other.getString("username"), input(detail).getHint().toString());
        send(detail, "my reply");
        View reply = waitRow(list, "my reply");
        assertEquals(View.VISIBLE, reply.findViewById(R.id.parent_username_label).getVisibility());

        // A long click on the comment text opens the context menu that choose acts on.
        row(list, "named comment").findViewById(R.id.story_comment_content).performLongClick();
        choose(detail, R.id.copy_comment);
        // This is the older android.text.ClipboardManager, whose getText returns the copied text.
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("named comment", clip.getText().toString());

        row(list, "my comment").performClick();
        choose(detail, R.id.delete_comment);
        assertNull(row(list, "my comment"));
        // Two comments remain: named comment and my reply.
        assertEquals(2, detail.story.getComments());
        // The server copy has it no more either.
        ((PullToRefreshListView) list).startLoading();
        // The condition never holds, so this idles the looper for the full 1000 ms to let the
        // reload finish.
        AppHost.idleUntil(() -> false, 1000);
        assertNull(row(list, "my comment"));
        assertNotNull(row(list, "my reply"));
    }

    /** The story screen's action-bar right button: its label, or "" when it is not shown. */
    static String right(DetailStoryActivity detail) {
        TextImageButton button = detail.actionBar.getRightButton();
        return button.getVisibility() == View.VISIBLE ? AppHost.texts(button).toString() : "";
    }

    /** Taps the right button and confirms the dialog it opens. */
    static void confirmRight(DetailStoryActivity detail) {
        AppHost.press(detail.actionBar.getRightButton());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void reportAndMosaic() throws Exception {
        story(other("b7"), 1, "report me");
        Activity home = AppHost.home("b7");
        DetailStoryActivity detail = open(home, "report me");
        assertTrue(AppHost.idleUntil(() -> right(detail).equals("[Report]"), 5000));
        confirmRight(detail);
        // Reopening the story below must show Reported again, so the report has to outlast the
        // screen that made it.
        assertTrue(AppHost.idleUntil(() -> right(detail).equals("[Reported]"), 5000));
        detail.finish();
        DetailStoryActivity again = open(home, "report me");
        assertTrue(AppHost.idleUntil(() -> right(again).equals("[Reported]"), 5000));

        long id = story(UserPreference.getRstAccessToken(home), 2, "hide me");
        PullToRefreshListView hot = AppHost.topicList(home, 0);
        hot.startLoading();
        // This story is opened through its topic screen, so that the topic page stays underneath
        // the detail.
        waitRow(hot, "hide me").findViewById(R.id.topic_name_label).performClick();
        Activity topic = AppHost.next(home);
        ListView stories = (ListView) topic.findViewById(R.id.stories_list);
        waitRow(stories, "hide me").performClick();
        DetailStoryActivity mine = (DetailStoryActivity) AppHost.next(topic);
        assertTrue(AppHost.idleUntil(() -> right(mine).equals("[Hide]"), 5000));
        confirmRight(mine);
        assertTrue(AppHost.idleUntil(() -> right(mine).isEmpty(), 5000));
        // After hiding, the button disappears and the input hint switches to story_not_statement.
        assertEquals(mine.getString(R.string.story_not_statement), input(mine).getHint().toString());
        // The topic page below was told and keeps the result.
        assertTrue(AppHost.idleUntil(() -> UserPreference.getMosaicStory(topic, "2" + id), 5000));
    }

    @Test
    public void renameDefaultTitledVideoStory() throws Exception {
        Activity home = AppHost.home("b8");
        String title = home.getString(R.string.default_video_text1);
        AppHost.post("/topics/5/stories", UserPreference.getRstAccessToken(home), "text", title, "type", "video");
        PullToRefreshListView hot = AppHost.topicList(home, 0);
        hot.startLoading();
        DetailStoryActivity detail = open(home, title);
        ListView list = (ListView) detail.findViewById(R.id.story_list);
        View change = waitRow(list, title).findViewById(R.id.video_story_change_content_btn);
        // A video story whose text is the default title offers the change button. After renaming,
        // the button must be GONE.
        assertEquals(View.VISIBLE, change.getVisibility());
        change.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) Shadows.shadowOf(dialog).getView()).setText("Sunset by the lake");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        View renamed = waitRow(list, "Sunset by the lake");
        assertEquals(View.GONE, renamed.findViewById(R.id.video_story_change_content_btn).getVisibility());
        // The hot list is reloaded to check that the new title came back from the server and not
        // only from the local row.
        hot.startLoading();
        assertNotNull(waitRow(hot, "Sunset by the lake"));
    }

    static String likes(ListView list, String text) {
        return ((TextView) row(list, text).findViewById(R.id.like_count_label)).getText().toString();
    }

    /** Reloads the hot list once the like has reached the server, and waits for the reloaded story, not the one shown. */
    static void reload(PullToRefreshListView hot, boolean liked) {
        // A fixed 1 s idle gives the like time to reach the server before reloading.
        AppHost.idleUntil(() -> false, 1000);
        // The item at position 2 is compared by reference, so a reloaded object there is told
        // apart from the one already shown.
        Object shown = hot.getItemAtPosition(2);
        hot.startLoading();
        assertTrue(AppHost.idleUntil(() -> hot.getItemAtPosition(2) != shown && ((RSTStory) hot.getItemAtPosition(2)).isLiked() == liked, 5000));
    }

    @Test
    public void likeAndUnlike() throws Exception {
        long id = story(other("b9"), 1, "like me");
        Activity home = AppHost.home("b9");
        PullToRefreshListView hot = AppHost.topicList(home, 0);
        PullToRefreshListView timeline = AppHost.topicList(home, 1);
        // The sixth text of the timeline row is expected to read 0 before any like.
        assertEquals("0", AppHost.texts(waitRow(timeline, "like me")).get(5));

        waitRow(hot, "like me").findViewById(R.id.heat_imagebutton).performClick();
        // The count changes at once, before any idling, and the like is recorded under the story's
        // topic and id.
        assertEquals("1", likes(hot, "like me"));
        assertTrue(RSTStory.isStoryLiked(1, id));
        // The timeline page must follow the like made on the hot page within 3 s.
        assertTrue(AppHost.idleUntil(() -> "1".equals(likes(timeline, "like me")), 3000));
        reload(hot, true);
        assertEquals("1", likes(hot, "like me"));

        // The unlike is made on the other page, so the same syncing is checked in the opposite
        // direction.
        row(timeline, "like me").findViewById(R.id.heat_imagebutton).performClick();
        assertEquals("0", likes(timeline, "like me"));
        assertFalse(RSTStory.isStoryLiked(1, id));
        assertTrue(AppHost.idleUntil(() -> "0".equals(likes(hot, "like me")), 3000));
        reload(hot, false);
        assertEquals("0", likes(hot, "like me"));
    }
}
