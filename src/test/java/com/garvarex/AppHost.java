package com.garvarex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvarex.api.ResponseCallback;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.widget.RefreshView.PullToRefreshListView;
import com.mivarex.uniuni.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Test host helpers: starts the stub server once per JVM, points the app at it, and drives the
 * main looper while the app's background work runs.
 */
public final class AppHost {
    private AppHost() {}

    /** Starts stubserver.StubServer on a free loopback port (once) and returns its base URL. */
    public static synchronized String server() throws Exception {
        String url = System.getProperty("uniuni.api.url");
        if (url != null) {
            return url;
        }
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        final Process process = new ProcessBuilder(java, "-cp", System.getProperty("stub.classes", "target/classes"),
                "stubserver.StubServer", String.valueOf(port)).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        url = "http://127.0.0.1:" + port + "/api";
        System.setProperty("uniuni.api.url", url);
        return url;
    }

    /**
     * Sends a request to a path (starting with "/") of the stub server, with the access token and
     * the url-encoded form body when not null, and returns the reply's body, an error's too.
     */
    public static String request(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("X-Access-Token", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
             Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** GETs a path (starting with "/") of the stub server, e.g. its /_test hooks, and returns the body. */
    public static String get(String path) throws Exception {
        return request("GET", path, null, null);
    }

    /** POSTs a form to a path of the stub server with the given access token (or none) and returns the body. */
    public static String post(String path, String token, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(form[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        return request("POST", path, token, body.toString());
    }

    /** The bytes at a URL (the stub server's files and media). */
    public static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Gives this device a new ANDROID_ID, the id the app signs in with, and returns it. */
    public static String newDevice(String prefix) {
        String id = prefix + "-" + System.nanoTime();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
        return id;
    }

    /** Registers a new device with a school on the stub server, as another phone would; returns the reply. */
    public static JSONObject registerDevice(String device, int schoolId, String name) throws Exception {
        return new JSONObject(post("/auth/register", null, "device_id", device, "school_id", String.valueOf(schoolId), "username", name));
    }

    /** Registers a user of another phone with school 1 and returns the reply. */
    public static JSONObject user(String prefix) throws Exception {
        return registerDevice(prefix + "-" + System.nanoTime(), 1, prefix + System.nanoTime() % 1000000);
    }

    /** Gives this device a new id, registers its user with school 1 and returns the reply. */
    public static JSONObject me(String prefix) throws Exception {
        return registerDevice(newDevice(prefix), 1, prefix + System.nanoTime() % 1000000);
    }

    /** Registers another phone's user and returns its access token. */
    public static String other(String name) throws Exception {
        return user(name).getString("access_token");
    }

    /** The code the stub server last mailed to this address. */
    public static String code(String email) throws Exception {
        return new JSONObject(get("/_test/outbox?email=" + email)).getString("code");
    }

    /**
     * Starts the app from its launcher on a new device registered with school 1 and returns the home
     * screen it reaches.
     */
    public static Activity home(String prefix) throws Exception {
        me(prefix);
        return launch();
    }

    /** Starts the app from its launcher and returns the screen it settles on. */
    public static Activity launch() {
        return follow(Robolectric.buildActivity(com.garvarex.frontend.entry.StartingActivity.class).setup().get(), 8000);
    }

    /** Runs the main looper (and its clock) until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** The next activity the app asked to start, built and resumed; null if none. */
    public static Activity next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = Shadows.shadowOf(from.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            built.add(controller);
            ShadowLooper.idleMainLooper();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final List<ActivityController<? extends Activity>> built = new ArrayList<>();

    /**
     * Pauses, stops and destroys every screen next() built, so the receivers they registered with
     * the process-wide LocalBroadcastManager go with them; for @After in classes with several tests.
     */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : built) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        built.clear();
    }

    /** Waits for the next screen the app starts from this one: built and resumed, or null when the time is up. */
    public static Activity await(Activity from, long millis) {
        Activity[] started = new Activity[1];
        idleUntil(() -> (started[0] = next(from)) != null, millis);
        return started[0];
    }

    /** Follows started activities from the given one until the app settles on a screen. */
    public static Activity follow(Activity from, long millis) {
        Activity current = from;
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Activity started = await(current, 1000);
            if (started != null) {
                current = started;
                end = System.currentTimeMillis() + millis;
            } else if (!current.isFinishing()) {
                return current;
            }
        }
        return current;
    }

    /** Opens the card from the home bar's profile button. */
    public static Activity card(Activity home) {
        View bar = home.findViewById(R.id.top_bar);
        for (View v : bar.getTouchables()) {
            if (v instanceof TextView && home.getString(R.string.main_profile).equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
        return next(home);
    }

    /** Clicks a card row (0 = first row under the header) and hands the card's answer to the home screen. */
    public static Activity cardRow(Activity home, Activity card, int row) {
        ListView list = (ListView) card.findViewById(R.id.card_ops_listiView);
        list.performItemClick(null, row + 1, list.getItemIdAtPosition(row + 1));
        if (!card.isFinishing()) {
            return next(card);
        }
        Shadows.shadowOf(home).receiveResult(new Intent(home, com.garvarex.frontend.card.SignInUserProfileActivity.class),
                Shadows.shadowOf(card).getResultCode(), Shadows.shadowOf(card).getResultIntent());
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        return next(home);
    }

    /** The home pager's fragment at the index. */
    public static Fragment page(Activity home, int index) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + index);
    }

    /** The home pager's story list (topic_list) at the index: 0 popular, 1 timeline. */
    public static PullToRefreshListView topicList(Activity home, int index) {
        return (PullToRefreshListView) page(home, index).getView().findViewById(R.id.topic_list);
    }

    /** Scrolls the list until a row shows the text and returns it, or null. */
    public static View row(ListView list, String text) {
        for (int p = -1; p < list.getCount(); p++) {
            if (p >= 0) {
                list.setSelection(p);
                ShadowLooper.idleMainLooper();
            }
            View shown = laidOut(list, text);
            if (shown != null) {
                return shown;
            }
        }
        return null;
    }

    /** The laid-out row whose texts contain the text, or null. */
    private static View laidOut(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static View waitRow(ListView list, String text) {
        idleUntil(() -> row(list, text) != null, 5000);
        return row(list, text);
    }

    /** After 300 ms of the main looper, the shown row whose texts contain the text, or null; no scrolling. */
    public static View shownRow(ListView list, String text) {
        idleUntil(() -> false, 300);
        return laidOut(list, text);
    }

    /** Writes a small JPEG picture to the file (making its folder) and returns the file. */
    public static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * POSTs a multipart body to a path of the stub server with the access token, as a phone uploads: the
     * text fields (name, value pairs), then the picture as a JPEG under the file field; the reply is 200.
     */
    public static void upload(String path, String token, Bitmap picture, String file, String... fields) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-Access-Token", token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        try (OutputStream out = c.getOutputStream()) {
            for (int i = 0; i + 1 < fields.length; i += 2) {
                out.write(("--b\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes("UTF-8"));
            }
            out.write(("--b\r\nContent-Disposition: form-data; name=\"" + file + "\"; filename=\"p.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes());
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.write("\r\n--b--\r\n".getBytes());
        }
        if (c.getResponseCode() != 200) {
            throw new AssertionError("upload to " + path + " answered " + c.getResponseCode());
        }
    }

    /** Posts a story with a picture to the topic through the app's client; whether it succeeded within 5 s. */
    public static boolean postPicture(int topic, String text, File picture) {
        boolean[] posted = new boolean[1];
        StoryAPIClient.getInstance().postStory(topic, false, text, picture.getPath(), new ResponseCallback() {
            public void onSuccess(JSONObject json) { posted[0] = true; }
            public void onFailure(JSONObject json) {}
        });
        return idleUntil(() -> posted[0], 5000);
    }

    /** Taps an action-bar button (its click area is its first child). */
    public static void press(View button) {
        ((ViewGroup) button).getChildAt(0).performClick();
    }

    /** The views of the type under root, root included, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** The first view of the type under root, root included, in layout order; null if none. */
    public static <T extends View> T first(View root, Class<T> type) {
        List<T> all = find(root, type);
        return all.isEmpty() ? null : all.get(0);
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
