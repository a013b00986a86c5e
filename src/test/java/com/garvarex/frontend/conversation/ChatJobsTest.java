package com.garvarex.frontend.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvarex.AppHost;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.utils.UserCardUtils;
import com.mivarex.uniuni.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** D1-D7: chat from a user card's private message, against the stub server and the native chat cache. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
    }

    /** A user registered on another phone. */
    static JSONObject other(String prefix) throws Exception {
        return AppHost.registerDevice(prefix + "-" + System.nanoTime(), 1, prefix + System.nanoTime() % 1000000);
    }

    /** A text message sent through the server by the holder of token to user "to". */
    static void say(String token, long to, String text) throws Exception {
        AppHost.post("/msg/publish", token, "obj", "{\"party\":[" + to + "],\"mtype\":\"t\",\"text\":\"" + text + "\"}");
    }

    /** The home screen of this device, registered now and started from the launcher. */
    static Activity start(JSONObject me) {
        return AppHost.follow(Robolectric.buildActivity(com.garvarex.frontend.entry.StartingActivity.class).setup().get(), 8000);
    }

    static JSONObject me(String prefix) throws Exception {
        return AppHost.registerDevice(AppHost.newDevice(prefix), 1, prefix + System.nanoTime() % 1000000);
    }

    /** The user card of uid, its "private message" button, and the conversation screen it opens. */
    static ConversationActivity chat(Activity home, JSONObject user) throws Exception {
        UserCardUtils.showUserCard(home, user.getLong("id"), user.getString("username"), false);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.idleUntil(() -> card.findViewById(R.id.button_group).getVisibility() == View.VISIBLE, 5000));
        card.findViewById(R.id.positive).performClick();
        return (ConversationActivity) AppHost.next(home);
    }

    /** What the server's sync gives the holder of token from the start. */
    static String pull(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server() + "/msg/yapull?version=0").openConnection();
        c.setRequestProperty("X-Access-Token", token);
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    static ConversationListView list(Activity chat) {
        return (ConversationListView) chat.findViewById(R.id.conversationListView);
    }

    static String row(ConversationListView list, int i) {
        return list.messages.get(i).message.getContent();
    }

    /** A finger dragging the list down from its top and letting go. */
    static void pullDown(ConversationListView list) {
        list.setSelection(0);
        AppHost.idleUntil(() -> false, 300);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 160, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 160, 0));
    }

    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    @Test
    public void d1OpensConversationFromUserCardAndLoadsOlderMessages() throws Exception {
        JSONObject b = other("d1b");
        JSONObject a = me("d1a");
        for (int i = 1; i <= 5; i++) say(a.getString("access_token"), b.getLong("id"), "mine " + i);
        for (int i = 1; i <= 12; i++) say(b.getString("access_token"), a.getLong("id"), "hers " + i);
        Activity home = start(a);
        ConversationActivity chat = chat(home, b);

        ConversationListView list = list(chat);
        assertTrue(AppHost.texts(chat.findViewById(R.id.conversationActionBarView)).contains(b.getString("username")));
        assertEquals(10, list.messages.size());
        assertEquals("hers 12", row(list, 9));
        pullDown(list);
        assertTrue(AppHost.idleUntil(() -> list.messages.size() == 12, 5000));
        assertEquals("hers 1", row(list, 0));
        pullDown(list);
        assertTrue(AppHost.idleUntil(() -> list.messages.size() == 17, 5000));
        assertEquals("mine 1", row(list, 0));
    }

    @Test
    public void d2SendsTextWithEmojiAndGivesNewConversationItsServerId() throws Exception {
        JSONObject c = other("d2c");
        Activity home = AppHost.home("d2a");
        ConversationActivity chat = chat(home, c);
        assertEquals(0, chat.conversation.getServerId());

        List<ImageButton> buttons = find(chat.messageSendView, ImageButton.class);
        buttons.get(1).performClick();
        AppHost.idleUntil(() -> false, 400);
        GridView emoji = find(chat.messageSendView, GridView.class).get(0);
        emoji.performItemClick(emoji.getChildAt(0), 0, 0);
        String typed = chat.messageSendView.getText();
        chat.messageSendView.setText("hello " + typed);
        for (TextView v : find(chat.messageSendView, TextView.class)) {
            if (v.getText().toString().equals(chat.getString(R.string.send))) v.performClick();
        }
        ConversationListView list = list(chat);
        assertEquals(1, list.messages.size());
        assertEquals(1, list.messages.get(0).message.getStatus());
        assertTrue(AppHost.idleUntil(() -> list.messages.get(0).message.getStatus() == 0, 5000));
        assertTrue(chat.conversation.getServerId() > 0);
        String pulled = pull(c.getString("access_token"));
        assertTrue(pulled, pulled.contains("hello " + typed));
    }
}
