/*
 * Drives HotspotActivity, reached from the popular tab's hotspot banner, against the server. The
 * tests cover ring drawing, locating the user, message boards, posting text and pictures, the
 * identity card during a purge window, area search with filter popups, and the choice between the
 * Baidu fix and Android's location service. setUp resets the server, nulls the Geography singleton
 * and clears the Baidu fix properties, so each test starts with no location and sets one through
 * baidu when needed. The helpers read the status bar, find and count ring views in mapView, check
 * the marker's place, and turn ApiService callbacks into return values by idling the looper.
 */
package com.garvarex.frontend.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.garvarex.AppHost.jpeg;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvarex.AppHost;
import com.garvarex.api.ApiService;
import com.garvarex.api.ResponseCallback;
import com.garvarex.frontend.activity.FullScreenImageActivity;
import com.garvarex.model.hotspotmessage.HotspotMessage;
import com.garvarex.model.location.EvilTransform;
import com.garvarex.model.location.Geography;
import com.garvarex.model.location.HotspotModel;
import com.garvarex.model.preference.UserPreference;
import com.mivarex.uniuni.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** The hotspot screen, opened from the popular tab's hotspot banner. */
@RunWith(RobolectricTestRunner.class)
public class HotspotJobsTest {
    static final double LIBRARY_LAT = 31.2284, LIBRARY_LNG = 121.4737; // spot 101 of school 1

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        // The reset runs before every test, so seeded counts such as the 12 library visitors are
        // not changed by an earlier test's posts.
        AppHost.post("/_test/reset", null);
        // Geography is a process-wide singleton: every test starts without a fix.
        Field geography = Geography.class.getDeclaredField("gGeography");
        geography.setAccessible(true);
        geography.set(null, null);
        // With both properties cleared there is no Baidu fix until a test calls baidu.
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
    }

    /** Puts the Baidu stand-in's fix, which it gives in GCJ-02, at a WGS-84 point. */
    static void baidu(double lat, double lng) {
        // The point is converted to GCJ-02 before storing, so the app's conversion back should
        // land on the given WGS-84 point; location() checks this to within 1e-6 degrees.
        EvilTransform.PointLatLng p = EvilTransform.WGS2GCJ(lat, lng);
        System.setProperty("baidu.location.latitude", String.valueOf(p.lat));
        System.setProperty("baidu.location.longitude", String.valueOf(p.lng));
    }

    /** Taps the hotspot banner of the popular tab and returns the intent it started. */
    static Intent banner(Activity home) {
        ListView list = AppHost.topicList(home, 0);
        AppHost.idleUntil(() -> list.getCount() > 1, 5000);
        // Banner rows are the Integer items, and each one found from position 1 on is clicked; the
        // next started intent is returned, or null if none.
        for (int i = 1; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Integer) {
                list.performItemClick(null, i, i);
            }
        }
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    static HotspotActivity open(Activity home) {
        // setup runs create through resume and visible with the banner's intent.
        HotspotActivity a = Robolectric.buildActivity(HotspotActivity.class, banner(home)).setup().get();
        // The wait ends on either condition, because during a purge window the card shows and no
        // rings are drawn.
        AppHost.idleUntil(() -> a.hotspotModel.getHotspotCount() > 0 || a.identityCard != null, 5000);
        return a;
    }

    /** The status bar's text, the one after the Locate button while no message board is open. */
    static String status(HotspotActivity a) {
        return AppHost.texts(a.findViewById(R.id.hotspot_layout)).get(1);
    }

    static void assertStatus(HotspotActivity a, String text) {
        // The assertion after the wait reports the last status seen when the text never arrives.
        AppHost.idleUntil(() -> status(a).equals(text), 5000);
        assertEquals(text, status(a));
    }

    static HotspotBlinkView ring(HotspotActivity a, String spot) {
        for (int i = 0; i < a.mapView.getChildCount(); i++) {
            View v = a.mapView.getChildAt(i);
            // A prefix match lets kFakeHotspotIDPrefix find the user's own generated ring.
            if (v instanceof HotspotBlinkView && ((HotspotBlinkView) v).getSpotid().startsWith(spot)) return (HotspotBlinkView) v;
        }
        return null;
    }

    static int rings(HotspotActivity a) {
        int n = 0;
        for (int i = 0; i < a.mapView.getChildCount(); i++) n += a.mapView.getChildAt(i) instanceof HotspotBlinkView ? 1 : 0;
        return n;
    }

    /** The marker stands with its bottom centre on the centre of the ring. */
    static boolean markerOn(HotspotActivity a, View ring) {
        for (int i = 0; i < a.mapView.getChildCount(); i++) {
            View m = a.mapView.getChildAt(i);
            if (m instanceof HotspotMarkerView) {
                // Both sides use integer division; for example, marker left 40 and width 21 give
                // 50, and ring left 30 and width 41 also give 50. Only the first marker found is
                // checked.
                return m.getLeft() + m.getWidth() / 2 == ring.getLeft() + ring.getWidth() / 2 && m.getBottom() == ring.getTop() + ring.getHeight() / 2;
            }
        }
        return false;
    }

    static JSONObject call(Consumer<ResponseCallback> request) {
        // The one-element array carries the result out of the callback. A failure gives an empty
        // JSONObject, and the result is still null if no callback came within 5 s.
        JSONObject[] out = new JSONObject[1];
        request.accept(new ResponseCallback() {
            public void onSuccess(JSONObject json) { out[0] = json; }
            public void onFailure(JSONObject json) { out[0] = new JSONObject(); }
        });
        AppHost.idleUntil(() -> out[0] != null, 5000);
        return out[0];
    }

    static View row(ListView list, int i) {
        // A new row is built with no recycled view, so the row need not be on screen.
        return list.getAdapter().getView(i, null, list);
    }

    static ClickableSpan[] spans(View row) {
        CharSequence text = ((TextView) row.findViewById(R.id.hotspot_message_textview)).getText();
        // The cast assumes the message text was set as a Spanned, which holds the clickable name
        // and text spans.
        return ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
    }

    static HotspotMessage message(ListView list, int i) {
        return (HotspotMessage) list.getItemAtPosition(i);
    }

    /** The rows of the filter popup, or null when it is closed. */
    static List<String> popup(HotspotActivity a) {
        if (!a.filterPopup.isShowing()) return null;
        // The popup's content view holds the ListView as its first child.
        ListView rows = (ListView) ((ViewGroup) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) out.add((String) rows.getItemAtPosition(i));
        return out;
    }

    @Test
    public void hotspotScreen() throws Exception {
        Activity home = AppHost.home("e1");
        // Only create runs here, so the layout listener is in place before the first layout and
        // records the status of that first pass, before hotspots have loaded.
        ActivityController<HotspotActivity> c = Robolectric.buildActivity(HotspotActivity.class, banner(home)).create();
        HotspotActivity a = c.get();
        String[] first = new String[1];
        a.findViewById(R.id.hotspot_layout).getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (first[0] == null) first[0] = status(a);
        });
        c.start().postCreate(null).resume().visible();
        assertEquals("Loading hotspots…", first[0]);
        assertStatus(a, "Hotspots on campus. ");
        // Rings sized by people count (canteen 30, library 12, sports field 5), laid out from the clusters.
        int clustered = 0;
        for (int i = 0; i < a.hotspotModel.getHotspotClusterCount(); i++) clustered += a.hotspotModel.getHotspotCluster(i).size();
        // The cluster sizes add up to 3, one per seeded spot.
        assertEquals(3, clustered);
        assertEquals(3, rings(a));
        assertTrue(ring(a, "102").getWidth() > ring(a, "101").getWidth() && ring(a, "101").getWidth() > ring(a, "103").getWidth());

        // No fix from Baidu nor from Android: the location request times out.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertStatus(a, "Hotspots on campus. Your location is not available");

        baidu(LIBRARY_LAT, LIBRARY_LNG);
        a.findViewById(R.id.hotspot_locate_button).performClick();
        assertStatus(a, "Hotspots on campus. You are at a hotspot.");
        assertTrue(markerOn(a, ring(a, "101")));

        // The 30 s timer refreshes the screen: a purge window, learnt by sync, brings the identity card.
        long now = System.currentTimeMillis() / 1000;
        AppHost.post("/_test/purge", null, "start", String.valueOf(now - 60), "end", String.valueOf(now + 3600));
        assertTrue(AppHost.idleUntil(() -> UserPreference.tsPurgeEnd(a) > 0, 15000));
        // 35 s covers one period of the 30 s refresh timer.
        assertTrue(AppHost.idleUntil(() -> a.identityCard != null, 35000));
        assertEquals("Tap the card to confirm you are still here.", status(a));
        ScheduledExecutorService timer = a.refreshTimer;
        c.pause();
        // The executor is read before pause, so the check applies to the one that was running.
        assertTrue(timer.isShutdown());
    }

    @Test
    public void selectHotspot() throws Exception {
        JSONObject neighbour = AppHost.user("neighbour");
        String other = neighbour.getString("access_token"), name = neighbour.getString("username");
        AppHost.post("/hotspots/101/history", other, "text", "hello library");
        AppHost.post("/hotspots/101/history", other, "text", "who is here", "anonymous", "true");
        Activity home = AppHost.home("e2");
        File picture = jpeg(new File(home.getCacheDir(), "p.jpg"));
        // A picture message is posted through ApiService, which becomes the third row below the
        // two text messages.
        call(cb -> ApiService.getInstance().postHotspotRecord("101", "", false, picture.getPath(), cb));
        HotspotActivity a = open(home);
        ring(a, "101").performClick();
        ListView list = (ListView) a.findViewById(R.id.hotspot_message_list);
        // The list is read only once its first item is a HotspotMessage.
        assertTrue(AppHost.idleUntil(() -> list.getItemAtPosition(0) instanceof HotspotMessage, 5000));
        assertEquals(3, list.getCount());
        assertEquals("[@" + name + ": hello library]", AppHost.texts(row(list, 0)).toString());
        assertEquals("[@Anonymous: who is here]", AppHost.texts(row(list, 1)).toString());

        // An anonymous name does nothing; a name opens the user card; a text starts a reply.
        Object before = ShadowDialog.getLatestDialog();
        // Span 0 is the sender's name and span 1 the message text. The anonymous name must leave
        // the latest dialog unchanged.
        spans(row(list, 1))[0].onClick(list);
        assertEquals(before, ShadowDialog.getLatestDialog());
        spans(row(list, 0))[0].onClick(list);
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        spans(row(list, 0))[1].onClick(list);
        // The reply prefix is the at sign, the name and a trailing space.
        assertEquals("@" + name + " ", ((EditText) a.findViewById(R.id.hotspot_message_input)).getText().toString());

        // The picture opens full screen.
        row(list, 2).findViewById(R.id.hotspot_message_image).performClick();
        Intent full = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(message(list, 2).getImageUrl(), full.getStringExtra("FullScreenImageActivity.EXTRA_FullScreenImageUrl"));
        assertTrue(message(list, 2).getImageUrl().endsWith(".jpg"));

        // The adapter's poll brings a new message; closing the board stops it.
        AppHost.post("/hotspots/101/history", other, "text", "newest");
        assertTrue(AppHost.idleUntil(() -> list.getCount() == 4, 10000));
        assertEquals("newest", message(list, 3).getMessage());
        HotspotMessageAdapter board = (HotspotMessageAdapter) list.getAdapter();
        a.findViewById(R.id.hotspot_close_button).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.hotspot_message_panel).getVisibility());
        // Closing the board must set the adapter's poll interval to -1.
        assertEquals(-1, board.pollIntervalSeconds);
    }

    @Test
    public void postToHotspot() throws Exception {
        // One picture in the gallery the picker lists.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DISPLAY_NAME, "g.jpg");
        image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The query returns the DATA path the media store gave the new image, and a JPEG is
        // written there so the picker lists a real file.
        Cursor cursor = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image),
                new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToNext();
        jpeg(new File(cursor.getString(0)));

        HotspotActivity a = open(AppHost.home("e3"));
        ring(a, "101").performClick();
        ListView list = (ListView) a.findViewById(R.id.hotspot_message_list);
        EditText input = (EditText) a.findViewById(R.id.hotspot_message_input);
        input.setText("hi there");
        a.findViewById(R.id.hotspot_send_button).performClick();
        // The message is shown before the server answers, and it counts as the server's copy once
        // it has a timestamp.
        assertEquals("hi there", message(list, 0).getMessage()); // shown at once
        assertTrue(AppHost.idleUntil(() -> message(list, 0).getTimeStamp() > 0, 5000)); // the server's copy

        a.findViewById(R.id.hotspot_anonymous_button).performClick();
        assertEquals("Say something anonymously", input.getHint().toString());
        input.setText("secret");
        a.findViewById(R.id.hotspot_send_button).performClick();
        assertEquals("[@Anonymous: secret]", AppHost.texts(row(list, 1)).toString());
        // The wait covers the count as well, so the server's copy must replace the local one
        // rather than add a row.
        assertTrue(AppHost.idleUntil(() -> list.getCount() == 2 && message(list, 1).getTimeStamp() > 0, 5000));
        assertTrue(message(list, 1).isAnonymous());
        a.findViewById(R.id.hotspot_anonymous_button).performClick();
        assertEquals("Say something", input.getHint().toString());

        // A picture from the picker grid, then one from its camera tile.
        a.findViewById(R.id.hotspot_image_button).performClick();
        GridView grid = (GridView) a.findViewById(R.id.hotspot_image_picker);
        // The two grid children are the camera tile at 0 and the one gallery picture at 1.
        assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == 2, 5000));
        grid.getChildAt(1).findViewById(R.id.image_detail_imageview).performClick();
        assertTrue(AppHost.idleUntil(() -> list.getCount() == 3 && message(list, 2).hasImage(), 5000));
        a.findViewById(R.id.hotspot_image_button).performClick();
        // The picker is opened again and laid out before its camera tile is tapped.
        ShadowLooper.idleMainLooper();
        grid.getChildAt(0).findViewById(R.id.image_detail_imageview).performClick();
        Intent camera = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A JPEG is written at the camera intent's EXTRA_OUTPUT path before the result is
        // delivered, so the activity finds a picture there.
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        Shadows.shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(AppHost.idleUntil(() -> list.getCount() == 4 && message(list, 3).hasImage(), 5000));
        assertTrue(message(list, 3).getImageUrl().endsWith(".jpg"));
    }

    @Test
    public void identityCheck() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        AppHost.post("/_test/purge", null, "start", String.valueOf(now - 60), "end", String.valueOf(now + 3600));
        Activity home = AppHost.home("e4");
        // The purge window is opened before the home screen starts, so sync can learn its end.
        assertTrue(AppHost.idleUntil(() -> UserPreference.tsPurgeEnd(home) > 0, 15000)); // from sync
        HotspotActivity a = open(home);
        assertEquals("Tap the card to confirm you are still here.", status(a));
        assertEquals(0, rings(a));

        // A window of 0 to 0 is already over, so the card's check must fail.
        AppHost.post("/_test/purge", null, "start", "0", "end", "0");
        a.identityCard.performClick();
        assertStatus(a, "Identity check failed.");
        assertEquals("Identity check failed, try again.", ShadowToast.getTextOfLatestToast());

        AppHost.post("/_test/purge", null, "start", String.valueOf(now - 60), "end", String.valueOf(now + 3600));
        a.identityCard.performClick();
        assertStatus(a, "Identity confirmed.");
        // Success clears the identityCard field and marks credit as verified.
        assertNull(a.identityCard);
        assertEquals("verified", UserPreference.creditStatus(a));
        View card = a.findViewById(R.id.verified_card_bgview);
        assertEquals("[" + UserPreference.getScreenName(a) + ", North Lake University, You are free to stay., Got it]", AppHost.texts(card).toString());

        // "Got it" takes the card away, button and all, and the rings come back.
        ((ViewGroup) card).getChildAt(4).performClick(); // the button after the picture and three texts
        assertNull(a.findViewById(R.id.verified_card_bgview));
        assertFalse(AppHost.texts(a.findViewById(R.id.hotspot_layout)).contains("Got it"));
        assertTrue(AppHost.idleUntil(() -> rings(a) == 3, 5000));
    }

    @Test
    public void areaSearchAndFilters() throws Exception {
        baidu(31.2400, 121.4900); // more than 500 m from every spot
        HotspotActivity a = open(AppHost.home("e5"));
        assertStatus(a, "Hotspots on campus. You are not at a hotspot.");
        // The fix's list query may still be clearing and redrawing the rings of the first one.
        assertTrue(AppHost.idleUntil(() -> rings(a) == 4, 5000));
        assertTrue(markerOn(a, ring(a, HotspotModel.kFakeHotspotIDPrefix)));
        View filter = a.findViewById(R.id.hotspot_filter_button), alt = a.findViewById(R.id.hotspot_alt_filter_button);

        filter.performClick(); // nearest first
        // The filter button sorts by distance, while alt sorts the same three spots by people
        // count.
        assertEquals("[5 people, 1520 m away, 30 people, 1766 m away, 12 people, 2016 m away]", popup(a).toString());
        alt.performClick(); // busiest first
        assertEquals("[30 people, 1766 m away, 12 people, 2016 m away, 5 people, 1520 m away]", popup(a).toString());
        assertTrue(alt.isSelected() && !filter.isSelected());
        // Tapping the selected alt button again closes the popup.
        alt.performClick();
        assertNull(popup(a));

        EditText area = (EditText) a.findViewById(R.id.hotspot_area_input);
        View search = a.findViewById(R.id.hotspot_area_name), delete = a.findViewById(R.id.hotspot_area_delete);
        area.setText("103");
        // Typed text shows the search control and keeps delete hidden until a search has run.
        assertTrue(search.getVisibility() == View.VISIBLE && delete.getVisibility() == View.INVISIBLE);
        search.performClick();
        // Searching empties the input and opens the popup with only matches, selecting the filter
        // button and showing delete.
        assertEquals("", area.getText().toString());
        assertEquals("[5 people, 1520 m away]", popup(a).toString()); // the spots whose id holds "103"
        assertTrue(filter.isSelected() && delete.getVisibility() == View.VISIBLE);
        delete.performClick();
        assertNull(popup(a));

        // The filter lists all spots again; a touch on the map closes it.
        filter.performClick();
        assertEquals(3, popup(a).size());
        long t = SystemClock.uptimeMillis();
        // A down and up at (10, 10) on the map counts as a tap there, which closes the popup and
        // deselects the filter.
        a.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        a.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertNull(popup(a));
        assertFalse(filter.isSelected());
    }

    @Test
    public void location() throws Exception {
        // Baidu has no fix (code 62), so Geography falls back to Android's location service.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4752);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        // Last seen at the library: a start without any fix does not move the user out of it.
        String token = AppHost.me("e6").getString("access_token");
        AppHost.post("/users/self/geo", token, "lat", String.valueOf(LIBRARY_LAT), "lng", String.valueOf(LIBRARY_LNG));
        Activity home = AppHost.launch();
        // The condition never holds, so the looper idles a full second after launch.
        AppHost.idleUntil(() -> false, 1000);
        // With no fix at all, the user still counts at the library: 12 seeded visitors plus this
        // user make 13.
        assertEquals(13, call(cb -> ApiService.getInstance().getHotspots(cb)).getJSONArray("data").getJSONObject(0).getInt("user_count"));
        org.robolectric.shadows.ShadowLocationManager gps = Shadows.shadowOf((LocationManager) home.getSystemService(Activity.LOCATION_SERVICE));
        assertTrue(AppHost.idleUntil(() -> {
            // The fix is simulated again on every poll, so one given before the app listens for
            // locations is not the only chance.
            gps.simulateLocation(fix);
            return Geography.getLatitude() != null;
        }, 5000));
        assertEquals(31.2304, Geography.getLatitude(), 1e-9);

        // Baidu's GCJ-02 fix comes out in WGS-84 and is reported to the server.
        baidu(LIBRARY_LAT, LIBRARY_LNG);
        HotspotActivity a = open(home);
        assertStatus(a, "Hotspots on campus. You are at a hotspot.");
        assertEquals(LIBRARY_LAT, Geography.getLatitude(), 1e-6);
        assertEquals(LIBRARY_LNG, Geography.getLongitude(), 1e-6);
        JSONObject library = call(cb -> ApiService.getInstance().getHotspots(cb)).getJSONArray("data").getJSONObject(0);
        assertEquals("101", library.getString("id"));
        assertEquals(13, library.getInt("user_count")); // 12 seeded visitors and this user

        // Baidu fails again: the last fix stays.
        System.clearProperty("baidu.location.latitude");
        // With only the latitude cleared, the Baidu fix is incomplete and the locate tap must
        // leave the last fix and status in place.
        a.findViewById(R.id.hotspot_locate_button).performClick();
        AppHost.idleUntil(() -> false, 1000);
        assertEquals(LIBRARY_LAT, Geography.getLatitude(), 1e-6);
        assertFalse(status(a).endsWith("Your location is not available"));
    }
}
