/*
 * Robolectric tests of the topic screens, run against the test server, which is reset before each
 * test; every activity is closed after each test. The tap helper waits for a list row by its text,
 * clicks it through the ListView and returns the screen it started. openTopic chains two taps,
 * from the home screen's followed-topics tab through "more topics" to a named topic. The tests
 * cover topic paging and following, where the add-story button leads, posting from the gallery and
 * the camera, the resend queue after a suspended post, my stories, choosing a topic to write in,
 * proposing or entering a topic, and the float menu. A fake MediaStore provider and a reader of
 * the post store support these tests.
 */
package com.garvarex.frontend.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.garvarex.AppHost.jpeg;
import static com.garvarex.AppHost.other;
import static com.garvarex.AppHost.page;
import static com.garvarex.AppHost.row;
import static com.garvarex.AppHost.waitRow;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvarex.AppHost;
import com.garvarex.frontend.camera.NewVideoStoryActivity;
import com.garvarex.frontend.entry.CreateNameActivity;
import com.garvarex.frontend.main.MainActivity;
import com.garvarex.frontend.story.AddStoryActivity;
import com.garvarex.frontend.story.IssuedStoriesActivity;
import com.garvarex.frontend.validate.NoWritePermissionActivity;
import com.garvarex.model.foundation.StoryPostCache;
import com.garvarex.model.foundation.TopicLocalCache;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.store.CacheStore;
import com.garvarex.model.topic.RSTTopic;
import com.garvarex.widget.ActionBarView;
import com.garvarex.widget.RefreshView.PullToRefreshListView;
import com.mivarex.uniuni.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Topic page, posting a story, my stories, all topics, new topic, float menu. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {
    @Before
    public void setUp() throws Exception {
        // Starts the test server, then posts to its reset path with no token, before any screen is
        // built.
        AppHost.server();
        AppHost.post("/_test/reset", null);
    }

    /** Taps the list row that shows the text and returns the screen it opens. */
    static Activity tap(Activity from, ListView list, String text) {
        // waitRow waits for a row showing the text. The test fails later if it returns null.
        View v = waitRow(list, text);
        // Maps the view back to its adapter position, so the click carries the position and item
        // id the list would give a real tap.
        int pos = list.getPositionForView(v);
        list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        return AppHost.next(from);
    }

    /** Home, then the followed-topics tab's "more topics" row, then the named topic. */
    static TopicActivity openTopic(Activity home, String name) {
        ((ViewPager) home.findViewById(R.id.main_pager)).setCurrentItem(2);
        // Idles the looper so the page at index 2 is created before its fragment's view is read.
        ShadowLooper.idleMainLooper();
        ListView favorites = (ListView) page(home, 2).getView().findViewById(R.id.all_topic_list);
        Activity all = tap(home, favorites, home.getString(R.string.more_topics));
        return (TopicActivity) tap(all, (ListView) all.findViewById(R.id.all_topic_list), name);
    }

    @After
    public void tearDown() {
        // Runs after every test, so screens from one test do not linger into the next.
        AppHost.closeAll();
    }

    @Test
    public void topicPage() throws Exception {
        // Another account writes the 25 stories, so the signed-in user has posted nothing and does
        // not follow the topic.
        String token = other("b10");
        for (int i = 1; i <= 25; i++) {
            AppHost.post("/topics/2/stories", token, "text", "study story " + i, "type", "text");
        }
        Activity home = AppHost.home("b10");
        TopicActivity topic = openTopic(home, "Study");
        PullToRefreshListView list = topic.listView;
        TextView follow = (TextView) topic.findViewById(R.id.topic_add_favorite);
        // Waits until the follow state has loaded and the button reads "Follow".
        assertTrue(AppHost.idleUntil(() -> follow.getText().toString().equals("Follow"), 5000));
        assertEquals("Study", ((TextView) topic.findViewById(R.id.topic_name)).getText().toString());
        assertEquals("0 people Follow", ((TextView) topic.findViewById(R.id.topic_follower)).getText().toString());

        // Stories page by 20 down to the first one and the end-of-list row, none twice.
        assertNotNull(waitRow(list, "study story 25"));
        assertNotNull(waitRow(list, "study story 1,"));
        assertNotNull(waitRow(list, topic.getString(R.string.pull_to_refresh_no_more)));
        // Exactly 25 stories held after paging to the end shows that no page was loaded twice.
        assertEquals(25, topic.stories.size());

        // Follow, then unfollow: the count, the button and the favourites cache follow.
        follow.performClick();
        // Following changes the button, raises the count from 0 to 1 and puts the topic first in
        // the local favourites cache.
        assertTrue(AppHost.idleUntil(() -> follow.getText().toString().equals("Unfollow"), 5000));
        assertEquals("1 people Follow", ((TextView) topic.findViewById(R.id.topic_follower)).getText().toString());
        assertEquals("Study", ((RSTTopic) TopicLocalCache.loadFavoritesTopics().get(0)).getTopicName());
        topic.findViewById(R.id.topic_add_favorite).performClick();
        assertTrue(AppHost.idleUntil(() -> follow.getText().toString().equals("Follow"), 5000));
        // Unfollowing empties the favourites cache again.
        assertTrue(TopicLocalCache.loadFavoritesTopics().isEmpty());

        // The add-story button: the composer, the video camera for the video topic, the name
        // screen without a screen name, the permission page for a suspended account.
        topic.findViewById(R.id.add_story).performClick();
        // A normal topic with a screen name set opens the composer.
        assertEquals(AddStoryActivity.class, AppHost.next(topic).getClass());
        TopicActivity video = openTopic(home, "Video stories");
        // The add-story button gets its listener only after the topic loads. This wait is not
        // asserted.
        AppHost.idleUntil(() -> video.findViewById(R.id.add_story).hasOnClickListeners(), 5000);
        video.findViewById(R.id.add_story).performClick();
        // Opening the video topic leaves the first topic's 25 stories untouched.
        assertEquals(25, topic.adapter.getDataCount());
        // The video camera is checked through the started intent rather than a built activity.
        assertEquals(NewVideoStoryActivity.class.getName(), Shadows.shadowOf(video).getNextStartedActivity().getComponent().getClassName());
        // An empty screen name sends the add-story button to the name screen.
        UserPreference.saveScreenName(topic, "");
        topic.findViewById(R.id.add_story).performClick();
        assertEquals(CreateNameActivity.class, AppHost.next(topic).getClass());
        String device = Settings.Secure.getString(home.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Marks this device's ANDROID_ID as suspended on the server.
        AppHost.post("/_test/status", null, "device", device, "status", "suspended");
        // A new home screen is built, and the test waits until the stored write permission turns
        // false. The wait itself is not asserted.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idleUntil(() -> !UserPreference.haveWritePermission(again), 5000);
        topic.findViewById(R.id.add_story).performClick();
        // Without write permission, add-story opens the permission page.
        assertEquals(NoWritePermissionActivity.class, AppHost.next(topic).getClass());
    }

    @Test
    public void postStory() throws Exception {
        Activity home = AppHost.home("b11");
        // Study is opened first so its empty story list can be checked at the end.
        TopicActivity study = openTopic(home, "Study");
        TopicActivity topic = openTopic(home, "Food");
        // The home timeline on page 1 should also show the posted stories.
        PullToRefreshListView timeline = AppHost.topicList(home, 1);
        AppHost.idleUntil(() -> topic.findViewById(R.id.add_story).hasOnClickListeners(), 5000);

        // The draft stays when the composer is closed.
        topic.findViewById(R.id.add_story).performClick();
        AddStoryActivity add = (AddStoryActivity) AppHost.next(topic);
        ((EditText) add.findViewById(R.id.story_msg)).setText("from the gallery");
        // The left action bar button closes the composer. The typed text is kept as a draft.
        AppHost.press(((ActionBarView) add.findViewById(R.id.addStoryActionBar)).getLeftButton());
        assertTrue(add.isFinishing());

        // A gallery picture, anonymous.
        File picture = jpeg(new File(home.getCacheDir(), "gallery.jpg"));
        // The path must be set before the provider is registered, because query reads the static
        // field.
        Gallery.path = picture.getPath();
        // Registers the fake provider under the MediaStore authority, so the composer's gallery
        // queries reach it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The composer is given mounted external storage so it can use pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        topic.findViewById(R.id.add_story).performClick();
        AddStoryActivity add2 = (AddStoryActivity) AppHost.next(topic);
        assertEquals("from the gallery", ((EditText) add2.findViewById(R.id.story_msg)).getText().toString());
        GridView grid = (GridView) add2.findViewById(R.id.pic_grid_view);
        // Two tiles: the camera tile at index 0 and the one gallery picture at index 1.
        assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == 2, 5000));
        grid.getChildAt(1).findViewById(R.id.image_detail_imageview).performClick();
        // Choosing a picture shows the delete button.
        assertEquals(View.VISIBLE, add2.findViewById(R.id.deleteImage).getVisibility());
        // The anonymous toggle is set, and the right action bar button posts the story.
        add2.findViewById(R.id.anonymousImage).performClick();
        AppHost.press(((ActionBarView) add2.findViewById(R.id.addStoryActionBar)).getRightButton());
        assertTrue(AppHost.idleUntil(add2::isFinishing, 5000));
        View posted = waitRow(topic.listView, "from the gallery");
        // An anonymous story shows "@" plus the anonymous label instead of the screen name, along
        // with the picture flag.
        assertTrue(AppHost.texts(posted).contains("@" + home.getString(R.string.anonymous_response)));
        assertEquals(View.VISIBLE, posted.findViewById(R.id.picture_flag).getVisibility());
        // The story also appears in the home timeline.
        assertNotNull(waitRow(timeline, "from the gallery"));

        // A photo from the camera tile, under the user's name.
        AddStoryActivity add3 = compose(topic, "from the camera");
        GridView grid3 = (GridView) add3.findViewById(R.id.pic_grid_view);
        assertTrue(AppHost.idleUntil(() -> grid3.getChildCount() == 2, 5000));
        // Tapping the camera tile starts a capture intent. The test writes a picture to its
        // EXTRA_OUTPUT path and returns RESULT_OK, as a camera would.
        grid3.getChildAt(0).findViewById(R.id.image_detail_imageview).performClick();
        Intent camera = Shadows.shadowOf(add3).getNextStartedActivity();
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        Shadows.shadowOf(add3).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertTrue(AppHost.idleUntil(() -> add3.findViewById(R.id.deleteImage).getVisibility() == View.VISIBLE, 5000));
        AppHost.press(((ActionBarView) add3.findViewById(R.id.addStoryActionBar)).getRightButton());
        View photo = waitRow(topic.listView, "from the camera");
        // Without the anonymous toggle, the story carries "@" plus the user's screen name.
        assertTrue(AppHost.texts(photo).contains("@" + UserPreference.getScreenName(home)));
        assertEquals(View.VISIBLE, photo.findViewById(R.id.picture_flag).getVisibility());

        // A post that fails after its screen was closed is queued and sent later by the resend queue.
        String device = Settings.Secure.getString(home.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Suspending the device makes the next post fail.
        AppHost.post("/_test/status", null, "device", device, "status", "suspended");
        AddStoryActivity add4 = compose(topic, "sent later");
        AppHost.press(((ActionBarView) add4.findViewById(R.id.addStoryActionBar)).getRightButton());
        // The composer is closed right after posting, so the failure lands after its screen is
        // gone.
        AppHost.press(((ActionBarView) add4.findViewById(R.id.addStoryActionBar)).getLeftButton());
        assertTrue(AppHost.idleUntil(TopicJobsTest::queued, 5000));
        // Only the gallery and camera stories are shown while the third waits in the queue.
        assertEquals(2, topic.stories.size());
        AppHost.post("/_test/status", null, "device", device, "status", "active");
        // Once the device is active again, the resend queue sends the post within 20000 ms.
        assertTrue(AppHost.idleUntil(() -> topic.stories.size() == 3, 20000));
        assertNotNull(waitRow(topic.listView, "sent later"));
        // None of these posts went to Study, which stays empty.
        assertEquals(0, study.stories.size());
    }

    @Test
    public void myStories() throws Exception {
        Activity home = AppHost.home("b12");
        // The user posts in topic 1 and another account posts in topic 2, so the list must show
        // only the first.
        AppHost.post("/topics/1/stories", UserPreference.getRstAccessToken(home), "text", "my own story", "type", "text");
        AppHost.post("/topics/2/stories", other("b12"), "text", "not mine", "type", "text");
        Activity card = AppHost.card(home);
        ListView ops = (ListView) card.findViewById(R.id.card_ops_listiView);
        View published = waitRow(ops, home.getString(R.string.published_story));
        ops.performItemClick(published, ops.getPositionForView(published), 0);
        // Tapping "published story" finishes the card with a result rather than starting a screen.
        assertTrue(card.isFinishing());
        // Robolectric does not deliver activity results on its own, so the card's result code and
        // intent are handed back to the home screen.
        Shadows.shadowOf(home).receiveResult(card.getIntent(), Shadows.shadowOf(card).getResultCode(), Shadows.shadowOf(card).getResultIntent());

        // Waits up to 3000 ms for the screen that the home screen starts in response to that
        // result.
        Activity mine = AppHost.follow(home, 3000);
        assertEquals(IssuedStoriesActivity.class, mine.getClass());
        ListView list = (ListView) mine.findViewById(R.id.issued_stories_list);
        assertNotNull(waitRow(list, "my own story"));
        // row returns null when no row shows the text.
        assertNull(row(list, "not mine"));
    }

    @Test
    public void allTopicsWriteMode() throws Exception {
        Activity home = AppHost.home("b13");
        // The float menu's right button opens the topic list in its choose-a-topic mode.
        floatMenu(home, 1);
        Activity all = AppHost.next(home);
        ListView list = (ListView) all.findViewById(R.id.all_topic_list);
        // Five topics are cached, but the video topic is left out of this list, so it shows 4
        // rows.
        assertTrue(AppHost.idleUntil(() -> list.getCount() == 4, 5000));
        assertNotNull(withText(all.findViewById(R.id.storiesActionBar), "Choose a topic"));
        assertNull(row(list, "Video stories"));
        assertEquals(5, TopicLocalCache.loadTopicsAll().size());
        assertEquals(5, UserPreference.getVideoTopic(home));

        // In this mode, tapping a topic opens the composer rather than the topic page.
        AddStoryActivity add = (AddStoryActivity) tap(all, list, "Lost and found");
        ((EditText) add.findViewById(R.id.story_msg)).setText("found a red umbrella");
        AppHost.press(((ActionBarView) add.findViewById(R.id.addStoryActionBar)).getRightButton());
        assertTrue(AppHost.idleUntil(add::isFinishing, 5000));
        // After posting, the composer starts the page of the chosen topic.
        TopicActivity topic = (TopicActivity) AppHost.next(add);
        assertEquals("Lost and found", topic.topic.getTopicName());
        assertNotNull(waitRow(topic.listView, "found a red umbrella"));
    }

    @Test
    public void proposeOrEnterTopic() throws Exception {
        Activity home = AppHost.home("b14");
        ((ViewPager) home.findViewById(R.id.main_pager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        Activity all = tap(home, (ListView) page(home, 2).getView().findViewById(R.id.all_topic_list), home.getString(R.string.more_topics));
        // The right action bar button opens the new-topic screen.
        AppHost.press(((ActionBarView) all.findViewById(R.id.storiesActionBar)).getRightButton());
        Activity create = AppHost.next(all);
        EditText name = (EditText) create.findViewById(R.id.new_topic_name);
        TextView hint = (TextView) create.findViewById(R.id.new_topic_hint_text);
        Button button = (Button) create.findViewById(R.id.new_topic_create_btn);

        name.setText("Chess club and more");
        button.performClick();
        // A name that is too long is refused straight away. The hint is checked with no wait.
        assertEquals(create.getString(R.string.create_name_long), hint.getText().toString());
        name.setText("Chess club");
        button.performClick();
        TextView promote = (TextView) create.findViewById(R.id.createtopic_topic_promote);
        // A valid name is proposed to the server and the screen reports that it is under review.
        assertTrue(AppHost.idleUntil(() -> promote.getText().toString().equals("Your topic is under review"), 5000));
        button.performClick();
        // After a proposal, the same button closes the screen.
        assertTrue(create.isFinishing());

        AppHost.press(((ActionBarView) all.findViewById(R.id.storiesActionBar)).getRightButton());
        Activity again = AppHost.next(all);
        Button enter = (Button) again.findViewById(R.id.new_topic_create_btn);
        ((EditText) again.findViewById(R.id.new_topic_name)).setText("Food");
        enter.performClick();
        // An existing name turns the button into "Enter topic".
        assertTrue(AppHost.idleUntil(() -> enter.getText().toString().equals("Enter topic"), 5000));
        assertEquals("This topic already exists", ((TextView) again.findViewById(R.id.new_topic_hint_text)).getText().toString());
        enter.performClick();
        AppHost.idleUntil(() -> Shadows.shadowOf(again).peekNextStartedActivity() != null, 5000);
        // The second click opens that topic's page.
        assertEquals("Food", ((TopicActivity) AppHost.next(again)).topic.getTopicName());
    }

    @Test
    public void floatMenuButtons() throws Exception {
        Activity home = AppHost.home("b15");
        String name = UserPreference.getScreenName(home);
        // With an empty screen name, both float menu buttons lead to the name screen.
        UserPreference.saveScreenName(home, "");
        floatMenu(home, 0);
        assertEquals(CreateNameActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        floatMenu(home, 1);
        assertEquals(CreateNameActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        UserPreference.saveScreenName(home, name);
        floatMenu(home, 0);
        Intent video = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(NewVideoStoryActivity.class.getName(), video.getComponent().getClassName());
        // assertEquals on the whole flags value means NO_ANIMATION is the only flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NO_ANIMATION, video.getFlags());
        floatMenu(home, 1);
        assertEquals(AllTopicsActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the float menu's left (0, video) or right (1, topics) button. */
    static void floatMenu(Activity home, int button) {
        ((ViewGroup) home.findViewById(R.id.main_float_menu)).getChildAt(button).performClick();
    }

    /** Whether the resend queue's store holds a post. */
    static boolean queued() {
        // loadStoryPostData returns a handle, with 0 meaning no result set. At most one entry is
        // read.
        long cursor = StoryPostCache.loadStoryPostData();
        boolean any = cursor != 0 && StoryPostCache.nextStoryPostData(cursor, new StoryPostCache.PostData());
        // The handle is released only when one was opened.
        if (cursor != 0) {
            CacheStore.ReleaseQuerySet(cursor);
        }
        return any;
    }

    static AddStoryActivity compose(TopicActivity topic, String text) {
        // Taps add-story and types the text, but leaves posting to the caller.
        topic.findViewById(R.id.add_story).performClick();
        AddStoryActivity add = (AddStoryActivity) AppHost.next(topic);
        ((EditText) add.findViewById(R.id.story_msg)).setText(text);
        return add;
    }

    /** The first view under root that shows exactly this text, or null. */
    static View withText(View root, String text) {
        // Returns the first match in the order that AppHost.find gives.
        for (TextView v : AppHost.find(root, TextView.class)) {
            if (text.equals(v.getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /** The phone's photo gallery: one picture. */
    static class Gallery extends ContentProvider {
        /**
         * Static, so the test can set the file before Robolectric creates the provider.
         */
        static String path;

        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // MatrixCursor.addRow needs as many values as there are columns. This serves
            // two-column queries, filled with 7 and then the path, whatever the uri, selection or
            // order.
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[] {7, path});
            return c;
        }
        /**
         * onCreate returns true so the provider counts as loaded. The write methods do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }
}
