/*
 * Tests search from the home screen against the test server, which setUp resets before each test.
 * search() clicks the top bar's search button, types the text and fires the keyboard's search
 * action, then returns the result list. started() clicks a list position and returns the intent of
 * the activity that click started. The tests check the inline result sections and where each row
 * leads, paging through "show more", and the user card with its avatar, chat and block actions.
 */
package com.garvarex.frontend.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.garvarex.AppHost.other;
import static com.garvarex.AppHost.row;
import static com.garvarex.AppHost.waitRow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvarex.AppHost;
import com.garvarex.frontend.conversation.ConversationActivity;
import com.garvarex.frontend.hot.DetailStoryActivity;
import com.garvarex.frontend.topic.TopicActivity;
import com.garvarex.frontend.topic.createTopic.CreateTopicActivity;
import com.mivarex.uniuni.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Inline search, paged search, the user card. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /**
     * The extra key under which the result type travels in intents started from the search
     * results.
     */
    static final String TYPE = "com.garvarex.frontend.search.SearchPageActivity.SEARCH_RESULT_TYPE";

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.post("/_test/reset", null);
    }

    /** Opens the home bar's search and searches for the text; returns the result list. */
    static ListView search(Activity home, String text) {
        ViewGroup buttons = (ViewGroup) home.findViewById(R.id.top_bar);
        // getTouchables returns the clickable views under the top bar; the one labelled with the
        // search string is clicked.
        for (View v : buttons.getTouchables()) {
            if (v instanceof TextView && home.getString(R.string.main_search).equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
        EditText input = (EditText) home.findViewById(R.id.main_search_input);
        input.setText(text);
        // Fires the search just as the keyboard's search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return (ListView) home.findViewById(R.id.main_search_list);
    }

    static Intent started(Activity from, ListView list, int position) {
        // Only the position matters here; no row view and an id of 0 are passed.
        list.performItemClick(null, position, 0);
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        AppHost.closeAll();
    }

    @Test
    public void inlineSearch() throws Exception {
        String token = other("c1");
        // Six approved topics and six users match "lake", one more of each than the five rows a
        // section shows, so each section ends in a "show more" row.
        for (int i = 1; i <= 6; i++) {
            AppHost.post("/topics/proposals", token, "name", "Lake view " + i);
            AppHost.post("/_test/approve", null, "name", "Lake view " + i);
            other("lakeuser" + i);
        }
        AppHost.post("/topics/1/stories", token, "text", "the lake is frozen", "type", "text");
        Activity home = AppHost.home("c1");
        ListView list = search(home, "lake");
        assertNotNull(waitRow(list, "the lake is frozen"));
        // Rows: topics header, 5 topics, "show more"; users header, 5 users, "show more"; stories header, 1 story.
        assertEquals(16, list.getCount());
        assertNotNull(row(list, "Lake view 5"));
        assertNotNull(row(list, home.getString(R.string.related_story)));

        // From the existing row layout: position 1 is the first topic, 6 the topics' "show more",
        // 8 the first user, 13 the users' "show more" and 15 the story.
        assertEquals(TopicActivity.class.getName(), started(home, list, 1).getComponent().getClassName());
        Intent topics = started(home, list, 6);
        assertEquals(SearchResultType.Topic, topics.getSerializableExtra(TYPE));
        assertEquals("lake", topics.getStringExtra("com.garvarex.frontend.search.SearchPageActivity.SEARCH_CONTENT"));
        list.performItemClick(null, 8, 0);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        card.cancel();
        assertEquals(SearchResultType.User, started(home, list, 13).getSerializableExtra(TYPE));
        assertEquals(DetailStoryActivity.class.getName(), started(home, list, 15).getComponent().getClassName());

        // No topic found: the trailing row offers to create it.
        ListView none = search(home, "umbrella");
        assertTrue(AppHost.idleUntil(() -> row(none, home.getString(R.string.no_topic_found_hint)) != null, 5000));
        // With no topic found, the row the test clicks carries the search text into
        // CreateTopicActivity.
        Intent create = started(home, none, 1);
        assertEquals(CreateTopicActivity.class.getName(), create.getComponent().getClassName());
        assertEquals("umbrella", create.getStringExtra(CreateTopicActivity.SEARCH_CONTENT));
    }

    @Test
    public void pagedSearch() throws Exception {
        for (int i = 1; i <= 25; i++) {
            // The 25 users kite101x to kite125x are more than the inline section shows, so it
            // offers "show more".
            other("kite" + (100 + i) + "x");
        }
        Activity home = AppHost.home("c2");
        ListView inline = search(home, "kite");
        assertNotNull(waitRow(inline, home.getString(R.string.show_more_hint)));
        // If no topics match, the topic section takes two rows, as in the umbrella case, so the
        // users' header is row 2, their five rows 3 to 7, and their "show more" row 8.
        inline.performItemClick(null, 8, 0);
        Activity page = AppHost.next(home);
        ListView list = (ListView) page.findViewById(R.id.search_result_normal_list);
        assertNotNull(waitRow(list, "kite101"));
        assertNotNull(waitRow(list, "kite125"));
        assertNotNull(waitRow(list, home.getString(R.string.pull_to_refresh_no_more)));
        // All 25 users must have been loaded, up to the no-more row.
        assertEquals(25, ((SearchPageActivity) page).results.size());

        View row = row(list, "kite107");
        // The position is taken from the row view itself instead of being counted by hand.
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void userCard() throws Exception {
        String token = other("c3");
        avatar(token);
        AppHost.post("/topics/1/stories", token, "text", "card story", "type", "text");
        Activity home = AppHost.home("c3");
        ListView popular = (ListView) home.findViewById(R.id.topic_list);
        waitRow(popular, "card story").findViewById(R.id.user_name_label).performClick();
        AlertDialog card = (AlertDialog) ShadowDialog.getLatestDialog();
        ImageView avatar = (ImageView) card.findViewById(R.id.avatar);
        // The card's avatar counts as loaded once its bitmap is 40 pixels wide, the size of the
        // uploaded picture.
        assertTrue(AppHost.idleUntil(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40, 5000));
        assertTrue(card.findViewById(R.id.positive).isShown());
        card.findViewById(R.id.positive).performClick();
        // The card's positive button opens a conversation.
        assertEquals(ConversationActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Block, after the confirmation; the next card only says "blocked".
        row(popular, "card story").findViewById(R.id.user_name_label).performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        AppHost.idleUntil(() -> again.findViewById(R.id.negative).isShown(), 5000);
        again.findViewById(R.id.negative).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.idleUntil(() -> home.getString(R.string.blocked_success).equals(ShadowToast.getTextOfLatestToast()), 5000));
        row(popular, "card story").findViewById(R.id.user_name_label).performClick();
        Dialog blocked = ShadowDialog.getLatestDialog();
        // Once the user is blocked, the card shows only the single negative button, which says the
        // user is already blocked.
        AppHost.idleUntil(() -> blocked.findViewById(R.id.negative_single).isShown(), 5000);
        assertTrue(AppHost.texts(blocked.findViewById(R.id.negative_single)).contains(home.getString(R.string.already_blocked)));
    }

    /** Uploads an avatar picture for the user, as that user's phone would. */
    static void avatar(String token) throws Exception {
        // Creates a blank 40 by 40 ARGB_8888 bitmap, whose width the userCard test later waits
        // for.
        AppHost.upload("/users/self/avatar", token, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), "image");
    }
}
