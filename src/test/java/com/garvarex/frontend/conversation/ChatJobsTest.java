/*
 * Robolectric tests with native graphics cover the conversation screen, opened from a user card's
 * private-message button. Each test creates users on the server, opens ConversationActivity
 * through chat(), and works it with taps, touch events and dialog choices. The results are checked
 * on the screen's message list and in what pull() gets back from the server's sync. Messages from
 * the other side are posted to /msg/publish with that user's token through say() or sayPhoto().
 * The static shown keeps the latest screen's controller so tearDown can destroy it.
 */
package com.garvarex.frontend.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvarex.AppHost;
import com.garvarex.frontend.activity.FullScreenImageActivity;
import com.garvarex.frontend.conversation.model.BaseMessage;
import com.garvarex.frontend.conversation.model.ImageMessage;
import com.garvarex.frontend.gallery.GalleryViewActivity;
import com.garvarex.model.foundation.PLTConversation;
import com.garvarex.model.service.PLTSyncService;
import com.garvarex.model.utils.ConversationUtils;
import com.garvarex.model.utils.TimelineUtils;
import com.garvarex.widget.ActionBarView;
import com.garvarex.widget.NetworkImageView;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.utils.UserCardUtils;
import com.mivarex.uniuni.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** D1-D8: chat from a user card's private message, against the stub server and the native chat cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobsTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
    }

    /** Screens and sync outlive a test here: the next test's home starts them again for its own user. */
    @After
    public void tearDown() {
        // The controller is destroyed only if it is still alive; syncBringsMessagesAndCountsUnread
        // destroys its own screen, and destroying it twice would repeat the lifecycle calls.
        if (shown != null && !shown.get().isDestroyed()) shown.pause().stop().destroy();
        AppHost.closeAll();
        // The sync service is a single static instance; stopping it keeps one test's user from
        // syncing into the next test.
        PLTSyncService.instance().stop();
    }

    /** A text message sent through the server by the holder of token to user "to". */
    static void say(String token, long to, String text) throws Exception {
        // The JSON body is built by string concatenation, so text must hold no quote or backslash;
        // "party" lists the recipient's id and "t" is the text message type.
        AppHost.post("/msg/publish", token, "obj", "{\"party\":[" + to + "],\"mtype\":\"t\",\"text\":\"" + text + "\"}");
    }

    /**
     * Set by chat() on each call and read by tearDown and by the last test, which ends the screen
     * itself.
     */
    static ActivityController<ConversationActivity> shown;

    /** The user card of uid, its "private message" button, and the conversation screen it opens. */
    static ConversationActivity chat(Activity home, JSONObject user) throws Exception {
        // The card dialog loads the user before showing its buttons, so the test waits up to 5 s
        // for the button group. It then taps positive, the private-message button, and builds the
        // started intent into a created, started and resumed screen.
        UserCardUtils.showUserCard(home, user.getLong("id"), user.getString("username"), false);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.idleUntil(() -> card.findViewById(R.id.button_group).getVisibility() == View.VISIBLE, 5000));
        card.findViewById(R.id.positive).performClick();
        shown = Robolectric.buildActivity(ConversationActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        return shown.get();
    }

    /** What the server's sync gives the holder of token from the start; an error reply (no "version") fails. */
    static String pull(String token) throws Exception {
        // version=0 asks for everything from the start rather than only changes since a later
        // version.
        String pulled = AppHost.request("GET", "/msg/yapull?version=0", token, null);
        // The reply body doubles as the assertion message, so a failure prints what the server
        // sent.
        assertTrue(pulled, new JSONObject(pulled).has("version"));
        return pulled;
    }

    static ConversationListView list(Activity chat) {
        return (ConversationListView) chat.findViewById(R.id.conversationListView);
    }

    static String row(ConversationListView list, int i) {
        return list.messages.get(i).message.getContent();
    }

    /** A finger dragging the list down from its top and letting go. */
    static void pullDown(ConversationListView list) {
        // Selecting row 0 puts the list at its top, which is where a downward drag counts as a
        // pull.
        list.setSelection(0);
        // The condition is never true, so idleUntil simply runs the main looper for the full 300
        // ms; the later calls with a constant false wait the same way.
        AppHost.idleUntil(() -> false, 300);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10, moves 150 px down to y 160 over 50 ms and lifts there 50
        // ms later.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 160, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 160, 0));
    }

    /** Taps the entry with this label in the latest list dialog. */
    static void choose(int label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
        // The entry is found by its label text, so the tests do not depend on the order of the
        // dialog's items.
        shadowOf(dialog).clickOnItem(items.indexOf(dialog.getContext().getString(label)));
        AppHost.idleUntil(() -> false, 300);
    }

    /** Long-presses the text row showing text. */
    static void longPress(ConversationActivity chat, String text) {
        for (TextView v : AppHost.find(list(chat), TextView.class)) {
            // Every text row with this exact text gets long-pressed, so the tests keep the message
            // texts distinct.
            if (v.getId() == R.id.conversationTextMessageContent && v.getText().toString().equals(text)) v.performLongClick();
        }
    }

    static void send(ConversationActivity chat, String text) {
        chat.messageSendView.setText(text);
        for (TextView v : AppHost.find(chat.messageSendView, TextView.class)) {
            // The send control is found by its label, so setting the text alone sends nothing
            // until this click.
            if (v.getText().toString().equals(chat.getString(R.string.send))) v.performClick();
        }
    }

    /** A blue w x h photo sent through the server by the holder of token to user "to". */
    static void sayPhoto(String token, long to, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The bitmap goes up as the "payload" part, and the "obj" JSON gives type "p" with the
        // photo's size.
        AppHost.upload("/msg/publish", token, bitmap, "payload",
                "obj", "{\"party\":[" + to + "],\"mtype\":\"p\",\"width\":" + w + ",\"height\":" + h + "}");
    }

    /** A small picture file. */
    static void picture(File file) throws Exception {
        // An 80 x 60 bitmap, so sent pictures can later be checked for width 80.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The more button's photo chooser, its camera entry and a shot the camera writes where it was asked to. */
    static void takePhoto(ConversationActivity chat) throws Exception {
        // The first ImageButton of the send view is the more button; the second opens the emoji
        // grid.
        AppHost.find(chat.messageSendView, ImageButton.class).get(0).performClick();
        choose(R.string.conversation_capture_photo);
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes the picture itself to the path in EXTRA_OUTPUT before returning
        // RESULT_OK with no data, the way a camera app that was given an output location answers.
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The sent picture rows, once all of them are sent. */
    static List<ImageMessage> sentPictures(ConversationActivity chat, int count) {
        List<ImageMessage> out = new ArrayList<>();
        // The list is rebuilt on every poll, so only rows currently at status 0 are counted; the
        // wait lasts up to 8 s.
        assertTrue(AppHost.idleUntil(() -> {
            out.clear();
            // Status 1 is sending and 0 is sent; status 2 shows up after a send while the sender
            // is suspended.
            for (BaseMessage m : list(chat).messages) if (m instanceof ImageMessage && m.message.getStatus() == 0) out.add((ImageMessage) m);
            return out.size() == count;
        }, 8000));
        return out;
    }

    static String cached(ConversationActivity chat, String url, ImageMessage m) {
        // The cached file path depends on the image URL, the conversation's local uuid and the
        // message's local id.
        return TimelineUtils.cachedConversationImageFullPath(url, chat.conversation.getLocalUuid(), m.message.getLocalId());
    }

    /** Waits for the sync to bring the conversation with uid. */
    static void synced(JSONObject user) throws Exception {
        long uid = user.getLong("id");
        // Sync runs in the background after launch, so the conversation may take up to 12 s to
        // appear.
        assertTrue(AppHost.idleUntil(() -> ConversationUtils.getLastestConversation(uid) != null, 12000));
    }

    @Test
    public void opensConversationFromUserCardAndLoadsOlderMessages() throws Exception {
        JSONObject b = AppHost.user("d1b");
        JSONObject a = AppHost.me("d1a");
        // 5 messages from a to b and then 12 from b to a make 17 in all, oldest "mine 1", newest
        // "hers 12".
        for (int i = 1; i <= 5; i++) say(a.getString("access_token"), b.getLong("id"), "mine " + i);
        for (int i = 1; i <= 12; i++) say(b.getString("access_token"), a.getLong("id"), "hers " + i);
        Activity home = AppHost.launch();
        synced(b);
        ConversationActivity chat = chat(home, b);

        ConversationListView list = list(chat);
        assertTrue(AppHost.texts(chat.findViewById(R.id.conversationActionBarView)).contains(b.getString("username")));
        // The screen opens with the newest 10, "hers 3" to "hers 12", so row 9 is "hers 12".
        assertEquals(10, list.messages.size());
        assertEquals("hers 12", row(list, 9));
        pullDown(list);
        // The first pull adds 2 older rows, "hers 1" and "hers 2", giving 12; the second adds the
        // 5 "mine" messages, giving 17.
        assertTrue(AppHost.idleUntil(() -> list.messages.size() == 12, 5000));
        assertEquals("hers 1", row(list, 0));
        pullDown(list);
        assertTrue(AppHost.idleUntil(() -> list.messages.size() == 17, 5000));
        assertEquals("mine 1", row(list, 0));
    }

    @Test
    public void sendsTextWithEmojiAndGivesNewConversationItsServerId() throws Exception {
        JSONObject c = AppHost.user("d2c");
        Activity home = AppHost.home("d2a");
        ConversationActivity chat = chat(home, c);
        // A conversation with no message yet has server id 0; the first accepted send gives it a
        // real one.
        assertEquals(0, chat.conversation.getServerId());

        AppHost.find(chat.messageSendView, ImageButton.class).get(1).performClick();
        AppHost.idleUntil(() -> false, 400);
        GridView emoji = AppHost.find(chat.messageSendView, GridView.class).get(0);
        // Tapping the grid's first item inserts an emoji into the input, read back below so the
        // sent text can be matched exactly.
        emoji.performItemClick(emoji.getChildAt(0), 0, 0);
        String typed = chat.messageSendView.getText();
        send(chat, "hello " + typed);
        ConversationListView list = list(chat);
        assertEquals(1, list.messages.size());
        // The row appears at once with status 1 and turns 0 only once the server has accepted it.
        assertEquals(1, list.messages.get(0).message.getStatus());
        assertTrue(AppHost.idleUntil(() -> list.messages.get(0).message.getStatus() == 0, 5000));
        assertTrue(chat.conversation.getServerId() > 0);
        String pulled = pull(c.getString("access_token"));
        assertTrue(pulled, pulled.contains("hello " + typed));
    }

    @Test
    public void sendsPicturesFromGalleryAndCamera() throws Exception {
        JSONObject c = AppHost.user("d3c");
        ConversationActivity chat = chat(AppHost.home("d3a"), c);

        AppHost.find(chat.messageSendView, ImageButton.class).get(0).performClick();
        choose(R.string.conversation_select_photo);
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File gallery = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        picture(gallery);
        // The gallery answer carries the file URI in its data, and the screen then starts a
        // full-screen preview for result.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gallery)));
        Intent preview = shadowOf(chat).getNextStartedActivityForResult().intent;
        FullScreenImageActivity screen = Robolectric.buildActivity(FullScreenImageActivity.class, preview).setup().get();
        AppHost.press(((ActionBarView) screen.findViewById(R.id.full_image_action_bar)).getRightButton());
        // The preview's confirm button sets its result, which is passed back by hand so the screen
        // queues the picture.
        shadowOf(chat).receiveResult(preview, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(1, list(chat).messages.get(0).message.getStatus());
        sentPictures(chat, 1);
        takePhoto(chat);
        for (ImageMessage m : sentPictures(chat, 2)) {
            assertEquals(80, m.message.getWidth());
            // Both the thumbnail and the full picture are in the local cache once each message is
            // sent.
            assertTrue(new File(cached(chat, m.getThumbnailUrl(), m)).exists());
            assertTrue(new File(cached(chat, m.getPicUrl(), m)).exists());
        }
        assertTrue(pull(c.getString("access_token")).contains("\"mtype\":\"p\""));
    }

    @Test
    public void copiesResendsAndRemovesMessages() throws Exception {
        JSONObject c = AppHost.user("d4c");
        Activity home = AppHost.home("d4a");
        ConversationActivity chat = chat(home, c);
        ConversationListView list = list(chat);
        send(chat, "kept");
        send(chat, "removed");
        // Only row 1 is awaited; it is the later of the two sends.
        assertTrue(AppHost.idleUntil(() -> list.messages.get(1).message.getStatus() == 0, 5000));
        String uid = String.valueOf(UserPreference.getUserId(home));
        // The test endpoint suspends the sender so the next two sends fail with status 2; the
        // account is made active again once row 3 has failed.
        AppHost.post("/_test/status", null, "user", uid, "status", "suspended");
        send(chat, "failed once");
        send(chat, "failed twice");
        assertTrue(AppHost.idleUntil(() -> list.messages.get(3).message.getStatus() == 2, 5000));
        AppHost.post("/_test/status", null, "user", uid, "status", "active");

        longPress(chat, "kept");
        choose(R.string.copy);
        assertEquals("kept", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        longPress(chat, "failed once");
        choose(R.string.message_resend);
        // Resending "failed once", which was row 2, moves it to the end: the list still has 4
        // rows, with it at row 3 and sent.
        assertTrue(AppHost.idleUntil(() -> list.messages.size() == 4 && row(list, 3).equals("failed once")
                && list.messages.get(3).message.getStatus() == 0, 5000));
        longPress(chat, "failed twice");
        choose(R.string.remove);
        // "failed twice" never reached the server, so its removal shrinks the list at once without
        // any wait.
        assertEquals(3, list.messages.size());
        longPress(chat, "removed");
        choose(R.string.remove);
        // Removing a message that was sent completes asynchronously, hence the wait for 2 rows.
        assertTrue(AppHost.idleUntil(() -> list.messages.size() == 2, 5000));
        String history = pull(c.getString("access_token"));
        assertTrue(history.contains("failed once") && history.contains("kept"));
        // The other user's history keeps only the two messages that stayed, so removals reach the
        // server too.
        assertFalse(history.contains("removed") || history.contains("failed twice"));

        // A message the other user sent is removed too.
        say(c.getString("access_token"), UserPreference.getUserId(home), "received");
        // The incoming message comes by sync, so up to 15 s are allowed for it to appear on the
        // open screen.
        assertTrue(AppHost.idleUntil(() -> list.messages.size() == 3, 15000));
        longPress(chat, "received");
        choose(R.string.remove);
        assertTrue(AppHost.idleUntil(() -> list.messages.size() == 2, 5000));
    }

    @Test
    public void blocksTheOtherUser() throws Exception {
        JSONObject c = AppHost.user("d5c");
        Activity home = AppHost.home("d5a");
        ConversationActivity chat = chat(home, c);
        send(chat, "before the block");
        // Blocking needs the conversation's server id, which exists only after the first message
        // is accepted.
        assertTrue(AppHost.idleUntil(() -> chat.conversation.getServerId() > 0, 5000));
        View block = ((ActionBarView) chat.findViewById(R.id.conversationActionBarView)).getRightButton();
        assertEquals(Arrays.asList(chat.getString(R.string.block_user)), AppHost.texts(block));

        AppHost.press(block);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.idleUntil(() -> AppHost.texts(block).contains(chat.getString(R.string.already_blocked)), 5000));
        // After blocking, the local conversation with the blocked user is gone and the blocked
        // flag is stored.
        assertNull(ConversationUtils.getLastestConversation(c.getLong("id")));
        assertTrue(UserPreference.getUserBlocked(chat, c.getLong("id")));
        // The blocked user posts by the conversation's "pid" instead of "party", and the server's
        // reply mentions the block.
        String said = AppHost.post("/msg/publish", c.getString("access_token"), "obj",
                "{\"pid\":" + chat.conversation.getServerId() + ",\"mtype\":\"t\",\"text\":\"hi\"}");
        assertTrue(said, said.contains("blocked"));
    }

    @Test
    public void showsConversationPhotosInGalleryPaged() throws Exception {
        JSONObject c = AppHost.user("d6c");
        Activity home = AppHost.home("d6a");
        ConversationActivity chat = chat(home, c);
        takePhoto(chat);
        sentPictures(chat, 1);
        takePhoto(chat);
        // Each photo is awaited before the next, so the two picture rows keep their order.
        sentPictures(chat, 2);
        View second = null;
        // The loop keeps the last matching view, which is the second picture's row.
        for (View v : AppHost.find(list(chat), View.class)) if (v.getId() == R.id.conversationCustomView) second = v;
        second.performClick();
        GalleryViewActivity gallery = (GalleryViewActivity) AppHost.next(chat);
        ActionBarView bar = (ActionBarView) gallery.findViewById(R.id.gallerViewActionBarView);
        // The gallery opens on the tapped picture, the second of two; paging to index 0 changes
        // the title to "1 / 2".
        assertEquals(Arrays.asList("2 / 2"), AppHost.texts(bar.getTitleView()));
        AppHost.find(bar.getRootView(), ViewPager.class).get(0).setCurrentItem(0);
        assertEquals(Arrays.asList("1 / 2"), AppHost.texts(bar.getTitleView()));
        AppHost.press(bar.getRightButton());
        assertEquals(gallery.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());

        // A received photo larger than the row's box shows in its row, scaled down by the server.
        sayPhoto(c.getString("access_token"), UserPreference.getUserId(home), 228, 171);
        assertTrue(AppHost.idleUntil(() -> list(chat).messages.size() == 3, 15000));
        String thumb = ((ImageMessage) list(chat).messages.get(2)).getThumbnailUrl();
        assertTrue(thumb, thumb.endsWith("_114x85.jpg"));
        assertTrue(AppHost.idleUntil(() -> {
            for (NetworkImageView v : AppHost.find(list(chat), NetworkImageView.class)) {
                if (thumb.equals(v.getImageUrl()) && v.getDrawable() instanceof BitmapDrawable) {
                    // (57, 42) is the middle of the 114 x 85 thumbnail; the pixel counts as blue
                    // when red is under 50 and blue over 200.
                    int p = ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(57, 42);
                    if (Color.red(p) < 50 && Color.blue(p) > 200) return true;
                }
            }
            return false;
        }, 5000));
    }

    @Test
    public void opensLinksInTheBrowser() throws Exception {
        JSONObject b = AppHost.user("d7b");
        JSONObject a = AppHost.me("d7a");
        say(b.getString("access_token"), a.getLong("id"), "look at http://example.com/page");
        Activity home = AppHost.launch();
        synced(b);
        ConversationActivity chat = chat(home, b);
        AppHost.idleUntil(() -> false, 300);
        TextView text = null;
        // The last text row is kept, which here is the single received message.
        for (TextView v : AppHost.find(list(chat), TextView.class)) if (v.getId() == R.id.conversationTextMessageContent) text = v;
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        // Clicking the span the text view built for the URL must start a VIEW intent carrying that
        // exact URL.
        links[0].onClick(text);
        AppHost.idleUntil(() -> false, 200);
        Intent browser = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/page", browser.getDataString());
    }

    @Test
    public void syncBringsMessagesAndCountsUnread() throws Exception {
        JSONObject b = AppHost.user("d8b");
        JSONObject c = AppHost.user("d8c");
        JSONObject a = AppHost.me("d8a");
        // Starts at -1, the value when no unread count has arrived yet; each broadcast overwrites
        // it with the latest count.
        int[] unread = {-1};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unread[0] = intent.getIntExtra("count", -1);
            }
        }, new IntentFilter(PLTSyncService.CONVERSATION_UNREAD_COUNT));
        Activity home = AppHost.launch();
        say(b.getString("access_token"), a.getLong("id"), "b one");
        say(b.getString("access_token"), a.getLong("id"), "b two");
        for (int i = 0; i < 3; i++) say(c.getString("access_token"), a.getLong("id"), "c " + i);
        // 2 messages from b and 3 from c make 5 unread in all.
        assertTrue(AppHost.idleUntil(() -> unread[0] == 5, 15000));
        PLTConversation withC = ConversationUtils.getLastestConversation(c.getLong("id"));
        assertEquals(3, withC.getUnreadCount());
        // The 3 messages from c are in the local cache before its conversation is ever opened.
        assertEquals(3, withC.readMessagesFromCache(10).size());

        ConversationActivity chat = chat(home, b);
        assertEquals(2, list(chat).messages.size());
        say(b.getString("access_token"), a.getLong("id"), "b three");
        assertTrue(AppHost.idleUntil(() -> list(chat).messages.size() == 3, 15000));
        // While b's conversation is open the count still rises to 6 with b's third message.
        assertEquals(6, unread[0]);
        chat.onBackPressed();
        shown.pause().stop().destroy();
        // Leaving b's conversation clears its 3 unread, so the count falls back to c's 3 within 2
        // s.
        assertTrue(AppHost.idleUntil(() -> unread[0] == 3, 2000));
    }
}
