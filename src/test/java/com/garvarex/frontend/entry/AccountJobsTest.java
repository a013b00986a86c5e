/*
 * Drives the app's account flows end to end under Robolectric against the test server reached
 * through AppHost: first setup with a school found by search or location, asking for a missing
 * school, e-mail login with code resend, screen name rules, invite codes, the no-write-permission
 * page, logout and the update check. The static helpers set up server state first: account
 * registers a device and optionally sets a status and binds an e-mail, then start launches the app
 * and waits for home. Most steps click a view and then poll with AppHost.idleUntil for up to 5000
 * ms, because answers arrive asynchronously. Device names and screen names get a System.nanoTime
 * or UUID suffix, which keeps them distinct between runs.
 */
package com.garvarex.frontend.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.garvarex.AppHost.code;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvarex.AppHost;
import com.garvarex.frontend.main.MainActivity;
import com.garvarex.frontend.topic.AllTopicsActivity;
import com.garvarex.frontend.validate.InviteCodeHelpActivity;
import com.garvarex.frontend.validate.NoWritePermissionActivity;
import com.garvarex.model.location.Geography;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.utils.QRCodeUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivarex.uniuni.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** Registering, e-mail login, screen name, invite code, logout, update check. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Runs before each test: calls AppHost.server(), sets the default location fix 31.2304,
     * 121.4737 in the location system properties, and adds camera info with orientation 90 under
     * camera id 0 so that a camera exists for the validation screen's preview.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.server();
        // registerWithSchool overwrites and clears these properties, and this method sets them
        // again before the next test.
        System.setProperty("baidu.location.latitude", "31.2304");
        System.setProperty("baidu.location.longitude", "121.4737");
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Registers a device on the server, as another phone would, with a status and a bound e-mail when given. */
    static void account(String device, int school, String name, String status, String email) throws Exception {
        String token = AppHost.registerDevice(device, school, name).getString("access_token");
        if (status != null) {
            // Tests pass "verified" or "suspended" here; the validation screen's hint text differs
            // for each.
            AppHost.post("/_test/status", null, "device", device, "status", status);
        }
        if (email != null) {
            // The PUT must come before the POST: it has the server issue the code that code(email)
            // reads on the next line, and the POST binds the address with that code.
            AppHost.request("PUT", "/users/self/email", token, "email=" + email);
            AppHost.post("/users/self/email", token, "email", email, "code", code(email));
        }
    }

    /** Starts the app on this (registered) device and returns the home screen. */
    static Activity start() {
        // The result of idleUntil is not checked, so if hotspotCheck stays false for 5000 ms the
        // activity is still returned and the failure shows up in later assertions.
        Activity home = AppHost.launch();
        AppHost.idleUntil(() -> UserPreference.hotspotCheck(home), 5000);
        return home;
    }

    /**
     * Registers a fresh device at school 1 with a name made of the prefix and nanoTime modulo
     * 100000 (prefix "a7" gives names such as "a712345"), then starts the app. Registration must
     * come first: launching an unregistered device opens UserSetupActivity, as registerWithSchool
     * shows.
     */
    static Activity home(String prefix, String status, String email) throws Exception {
        account(AppHost.newDevice(prefix), 1, prefix + System.nanoTime() % 100000, status, email);
        return start();
    }

    /** The names the school list shows. */
    static List<String> rows(ListView list) {
        // Asks the adapter for a new row view at each position instead of reading the laid-out
        // children, so rows beyond the visible area are included too.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.school_choice_text_view)).getText().toString());
        }
        return out;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if it is missing.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the profile card from the home bar, clicks its row and returns the screen that opens. */
    static Activity cardRow(Activity home, int row) {
        // Tests use row 1 for the invite code screens and row 2 for settings.
        return AppHost.cardRow(home, AppHost.card(home), row);
    }

    /**
     * The latest dialog must be an AlertDialog. Idling the main looper lets work posted by the
     * click run before the test checks its effect.
     */
    static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Copies the bitmap's ARGB pixels into an array, binarises them and decodes a QR code; ZXing
     * throws if none is found.
     */
    static String decode(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /**
     * Walks first setup: search, location by both sources, a taken generated name, and finally the
     * welcome screen and home.
     */
    @Test
    public void registerWithSchool() throws Exception {
        String device = AppHost.newDevice("a2");
        Activity setup = AppHost.launch();
        assertEquals(UserSetupActivity.class, setup.getClass());
        ListView list = (ListView) setup.findViewById(R.id.school_choice_list_view);
        ((EditText) setup.findViewById(R.id.search_text)).setText("hill");
        assertTrue(AppHost.idleUntil(() -> rows(list).contains("West Hill College"), 5000));
        assertEquals("[West Hill College, " + setup.getString(R.string.no_my_school) + "]", rows(list).toString());

        // The located position lists the nearest schools. A tap searches at once from the last fix
        // and again when the new fix arrives; both answers count, so the test taps again once the
        // new fix is kept, which makes the last answer the new position's. A tap while the spinner
        // shows is ignored, so each tap waits for it.
        View spinner = setup.findViewById(R.id.auto_location_indicator);
        // Each tap first waits for the location spinner to hide, since a tap while it shows would
        // be dropped.
        Runnable locate = () -> {
            AppHost.idleUntil(() -> spinner.getVisibility() != View.VISIBLE, 5000);
            setup.findViewById(R.id.auto_location).performClick();
        };
        System.setProperty("baidu.location.latitude", "30.5728");
        System.setProperty("baidu.location.longitude", "104.0668");
        locate.run();
        // Waits until Geography holds the new fix within 0.01 degrees before the second tap, so
        // the last search uses it.
        assertTrue(AppHost.idleUntil(() -> Geography.getLatitude() != null && Math.abs(Geography.getLatitude() - 30.5728) < 0.01, 5000));
        locate.run();
        assertTrue(AppHost.idleUntil(() -> rows(list).equals(List.of("South Bay Normal University")), 5000));

        // Without a Baidu fix the failure is told, and Android's location serves the next search.
        System.clearProperty("baidu.location.latitude");
        // A network fix at 39.9042, 116.4074 with 20 m accuracy and the current time.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        locate.run();
        assertTrue(AppHost.idleUntil(() -> ShadowToast.showedToast(setup.getString(R.string.hotspot_no_location)), 5000));
        ShadowLocationManager android = shadowOf((LocationManager) setup.getSystemService(Context.LOCATION_SERVICE));
        locate.run();
        // The fix is sent inside the polled condition, so it is sent again on every poll until
        // Geography takes it, not only once before the listener may be registered.
        assertTrue(AppHost.idleUntil(() -> {
            android.simulateLocation(fix);
            return Geography.getLatitude() != null && Math.abs(Geography.getLatitude() - 39.9042) < 0.01;
        }, 5000));
        locate.run();
        assertTrue(AppHost.idleUntil(() -> rows(list).equals(List.of("East River Institute of Technology")), 5000));
        shadowOf((LocationManager) setup.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Picking a row copies its name into the search field and shows the enter button.
        shadowOf(list).performItemClick(0);
        assertEquals("East River Institute of Technology", text(setup, R.id.search_text));
        assertEquals(View.VISIBLE, setup.findViewById(R.id.enter_school_button).getVisibility());

        // The server finds the generated user name taken: the school stays picked and the next try,
        // with a new name, registers.
        AppHost.post("/_test/taken", null, "device", device);
        setup.findViewById(R.id.enter_school_button).performClick();
        // The first click shows a dialog; once it closes, no activity has started and the picked
        // school is still in the search field.
        assertTrue(AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertEquals(null, AppHost.next(setup));
        assertEquals("East River Institute of Technology", text(setup, R.id.search_text));
        setup.findViewById(R.id.enter_school_button).performClick();
        Activity welcome = AppHost.follow(setup, 5000);
        assertEquals(EnterSchoolActivity.class, welcome.getClass());
        assertEquals("East River Institute of Technology", text(welcome, R.id.enter_school_hint_where));
        // The hint joins you_are_number, the count the server returns, and creature.
        assertEquals(welcome.getString(R.string.you_are_number) + 262 + welcome.getString(R.string.creature), text(welcome, R.id.enter_school_hint_number));
        welcome.findViewById(R.id.enter_button).performClick();
        assertEquals(MainActivity.class, AppHost.next(welcome).getClass());
        assertEquals("East River Institute of Technology", UserPreference.getSchoolName(welcome));
        assertTrue(UserPreference.getRstAccessToken(welcome).length() > 0);
    }

    /**
     * A search with no match leaves only the no_my_school row; tapping it opens the request screen
     * filled with the search text.
     */
    @Test
    public void requestNewSchool() throws Exception {
        AppHost.newDevice("a3");
        Activity setup = AppHost.launch();
        ListView list = (ListView) setup.findViewById(R.id.school_choice_list_view);
        ((EditText) setup.findViewById(R.id.search_text)).setText("Moon College");
        assertTrue(AppHost.idleUntil(() -> rows(list).equals(List.of(setup.getString(R.string.no_my_school))), 5000));
        shadowOf(list).performItemClick(0);
        Activity request = AppHost.next(setup);
        assertEquals(RequestCreateNewSchoolActivity.class, request.getClass());
        EditText name = (EditText) request.findViewById(R.id.insert_columbus_name);
        View send = request.findViewById(R.id.request_open_school);
        assertEquals("Moon College", name.getText().toString());
        assertTrue(send.isEnabled());

        // Clearing the name disables send, but performClick still runs the click listener on a
        // disabled view, so the empty name reaches the check and shows invalid_school_name.
        name.setText("");
        assertTrue(!send.isEnabled());
        send.performClick();
        assertEquals(request.getString(R.string.invalid_school_name), text(request, R.id.columbus_hint));

        // The test server refuses this name, and the hint turns to request_failed.
        name.setText("North Lake University");
        send.performClick();
        assertTrue(AppHost.idleUntil(() -> text(request, R.id.columbus_hint).equals(request.getString(R.string.request_failed)), 5000));

        name.setText("Moon College");
        assertTrue(send.isEnabled());
        send.performClick();
        // On success a dialog thanks the user, naming the requested school in its message.
        assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        assertEquals("Thanks! We will let you know when Moon College opens.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void emailLogin() throws Exception {
        // A second device binds this e-mail at school 3; the device under test then logs in with
        // it and must take over school 3.
        String email = "a4" + System.nanoTime() + "@example.edu";
        account("a4-other-" + System.nanoTime(), 3, "a4n" + System.nanoTime() % 100000, null, email);

        AppHost.newDevice("a4");
        Activity setup = AppHost.launch();
        setup.findViewById(R.id.already_have_account).performClick();
        Activity login = AppHost.next(setup);
        EditText input = (EditText) login.findViewById(R.id.insert_login_email);
        View get = login.findViewById(R.id.get_login_code);
        // An address no account has bound yields email_no_bind in the hint.
        input.setText("nobody@example.edu");
        get.performClick();
        assertTrue(AppHost.idleUntil(() -> text(login, R.id.email_login_hint).equals(login.getString(R.string.email_no_bind)), 5000));

        // Surrounding spaces and upper case still find the account, and the verify screen shows
        // the address exactly as bound.
        input.setText(" " + email.toUpperCase() + " ");
        get.performClick();
        Activity verify = AppHost.await(login, 5000);
        assertNotNull(verify);
        assertEquals(email, text(verify, R.id.verify_login_hintB));
        EditText codeInput = (EditText) verify.findViewById(R.id.verify_login_code);
        String first = code(email);
        // Builds a wrong code of the same length by dropping the first digit and appending one
        // that differs from it: "4821" becomes "8210". The result never equals the original,
        // because equality would need every digit, the appended one included, to equal the first
        // digit. A full-length entry is checked without a button; a wrong one clears the field and
        // shows bind_code_error.
        codeInput.setText(first.substring(1) + (first.charAt(0) == '0' ? '1' : '0'));
        assertTrue(AppHost.idleUntil(() -> text(verify, R.id.verify_login_hintA).equals(verify.getString(R.string.bind_code_error)), 5000));
        assertEquals("", codeInput.getText().toString());

        // Resend only after the countdown: a new code is mailed, and it signs in.
        ViewGroup resend = ((VerifyLoginActivity) verify).actionBar.getRightButton();
        assertTrue(AppHost.texts(resend).get(0).startsWith(verify.getString(R.string.message_resend)));
        // This press falls within the countdown, so no new code is sent: after 62 seconds of main
        // looper time the code is unchanged and the label reads resend_code.
        AppHost.press(resend);
        ShadowLooper.idleMainLooper(62, TimeUnit.SECONDS);
        assertEquals(first, code(email));
        assertEquals(verify.getString(R.string.resend_code), AppHost.texts(resend).get(0));
        AppHost.press(resend);
        // The second press sends a new code and the hint turns to send_code_again.
        assertTrue(AppHost.idleUntil(() -> text(verify, R.id.verify_login_hintA).equals(verify.getString(R.string.send_code_again)), 5000));
        String second = code(email);
        // Entering the new code signs in straight to MainActivity and stores the e-mail and the
        // other device's school.
        codeInput.setText(second);
        Activity main = AppHost.await(verify, 5000);
        assertNotNull(main);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(email, UserPreference.getUserEmail(main));
        assertEquals(3, UserPreference.getSchooldId(main));
    }

    @Test
    public void changeScreenName() throws Exception {
        // Registered on another device so that choosing it gives name_duplicated.
        String taken = "a5t" + System.nanoTime() % 100000;
        AppHost.registerDevice("a5-other-" + System.nanoTime(), 1, taken);
        String device = AppHost.newDevice("a5");
        // A name of device, "__" and a UUID makes the app treat the user as having no screen name,
        // so the hint below is visible.
        account(device, 1, device + "__" + UUID.randomUUID(), null, null);
        Activity home = start();

        // Without a screen name, the home menu asks for one first.
        ViewGroup menu = (ViewGroup) home.findViewById(R.id.main_float_menu);
        menu.getChildAt(1).performClick();
        Activity name = AppHost.next(home);
        assertEquals(CreateNameActivity.class, name.getClass());
        assertEquals(View.VISIBLE, name.findViewById(R.id.create_name_for_defalut_name_user_hint).getVisibility());
        EditText input = (EditText) name.findViewById(R.id.create_name_edit_text);
        // Pairs of input and expected hint: one letter is too short, 13 letters too long, '@', '#'
        // and a space are refused, and the other device's name is duplicated. These cases show
        // only that these inputs fail, not where the length limits lie.
        String[][] cases = {{"a", name.getString(R.string.create_name_short)}, {"abcdefghijklm", name.getString(R.string.create_name_long)},
                {"a@b", name.getString(R.string.create_name_illegal)}, {"a#b", name.getString(R.string.create_name_illegal)},
                {"a b", name.getString(R.string.create_name_illegal)}, {taken, name.getString(R.string.name_duplicated)}};
        for (String[] c : cases) {
            input.setText(c[0]);
            name.findViewById(R.id.submit_button).performClick();
            assertTrue(c[0], AppHost.idleUntil(() -> text(name, R.id.insert_error_hint).equals(c[1]), 5000));
        }
        String first = "a5n" + System.nanoTime() % 100000;
        // Spaces around the name are dropped: the stored screen name equals it without them.
        input.setText(" " + first + " ");
        name.findViewById(R.id.submit_button).performClick();
        assertTrue(AppHost.idleUntil(name::isFinishing, 5000));
        assertEquals(first, UserPreference.getScreenName(home));
        // With a screen name set, the same menu entry opens AllTopicsActivity directly.
        menu.getChildAt(1).performClick();
        assertEquals(AllTopicsActivity.class, AppHost.next(home).getClass());

        // Settings show the name; a change there shows the new one on return.
        Activity settings = cardRow(home, 2);
        ListView list = (ListView) settings.findViewById(R.id.listView);
        assertTrue(AppHost.texts(list.getAdapter().getView(2, null, list)).contains(first));
        list.performItemClick(null, 2, 0);
        // Settings starts CreateNameActivity for a result. Robolectric does not run it, so the
        // test builds it from the captured intent and passes its result back with receiveResult,
        // which is what makes settings show the new name in row 2.
        IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
        Activity again = Robolectric.buildActivity(CreateNameActivity.class, open.intent).setup().get();
        // The hint for users without a screen name stays invisible once a name is set.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.create_name_for_defalut_name_user_hint).getVisibility());
        String second = "a5m" + System.nanoTime() % 100000;
        ((EditText) again.findViewById(R.id.create_name_edit_text)).setText(second);
        again.findViewById(R.id.submit_button).performClick();
        assertTrue(AppHost.idleUntil(again::isFinishing, 5000));
        shadowOf(settings).receiveResult(open.intent, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertTrue(AppHost.texts(list.getAdapter().getView(2, null, list)).contains(second));
    }

    /** The validation screen, reached from the profile card the first time: through the invite code help. */
    static Activity validate(Activity home) {
        // Profile card row 1 first opens InviteCodeHelpActivity; its button leads on to the
        // validation screen.
        Activity help = cardRow(home, 1);
        assertEquals(InviteCodeHelpActivity.class, help.getClass());
        help.findViewById(R.id.invite_code_iknow_btn).performClick();
        return AppHost.next(help);
    }

    /** A grey camera frame of the preview size with the text's QR code in the middle. */
    static byte[] frame(Camera camera, String text) throws Exception {
        // The QR side is half the shorter preview edge. The buffer holds width*height*3/2 bytes,
        // the size of a 4:2:0 YUV frame whose first width*height bytes are luma. Every byte starts
        // at 255 and dark modules write 0 into the luma plane, centred: for 640x480, side is 240,
        // the buffer is 460800 bytes and the code starts at x 200, y 120.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (m.get(x, y)) {
                    frame[(y + (size.height - side) / 2) * size.width + x + (size.width - side) / 2] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void inviteCode() throws Exception {
        // A verified user sees the QR of their own code and how many it may still let in, and saves it.
        Activity own = validate(home("a6v", "verified", null));
        ImageView qr = (ImageView) own.findViewById(R.id.validate_image_code);
        assertTrue(AppHost.idleUntil(() -> qr.getDrawable() != null, 5000));
        String code = decode(((BitmapDrawable) qr.getDrawable()).getBitmap());
        assertEquals(48, code.length());
        // The hint joins number_of_fellows_tobe_validated, the remaining count 3, and fellows.
        assertEquals(own.getString(R.string.number_of_fellows_tobe_validated) + 3 + own.getString(R.string.fellows), text(own, R.id.validate_text_hint));
        // Saving shows a toast made of save_photo, a space and the file path; the test cuts off
        // the prefix and checks the file is not empty.
        own.findViewById(R.id.validate_button_option).performClick();
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith(own.getString(R.string.save_photo) + " "));
        assertTrue(new File(saved.substring(own.getString(R.string.save_photo).length() + 1)).length() > 0);

        // An active user scans camera frames: a code of another length is refused, the invite code
        // makes them verified, and then they see their own code.
        Activity scan = validate(home("a6a", null, null));
        assertEquals(scan.getString(R.string.need_tobe_verified_hint), text(scan, R.id.validate_text_hint));
        // The preview surface is the container's first child. Robolectric creates no surface, so
        // the test calls surfaceCreated on each registered callback, which lets the activity open
        // the camera.
        SurfaceView preview = (SurfaceView) ((ViewGroup) scan.findViewById(R.id.validate_layout_container)).getChildAt(0);
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(shadowOf(preview).getFakeSurfaceHolder());
        }
        // Reads the private field named camera by reflection, so renaming that field breaks this
        // test.
        Camera camera = ReflectionHelpers.getField(scan, "camera");
        // A QR holding any other text is refused with not_uni_invite_code.
        shadowOf(camera).invokePreviewCallback(frame(camera, "http://example.edu/other"));
        assertEquals(scan.getString(R.string.not_uni_invite_code), ShadowToast.getTextOfLatestToast());
        // The verified user's code makes this user verified: the you_are_free dialog shows and
        // invite code permission is stored.
        shadowOf(camera).invokePreviewCallback(frame(camera, code));
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertEquals(scan.getString(R.string.you_are_free), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(UserPreference.haveInviteCodePermission(scan));
        // After the dialog the same screen shows this user's own QR code.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        ImageView ownQr = (ImageView) scan.findViewById(R.id.validate_image_code);
        assertTrue(AppHost.idleUntil(() -> ownQr.getDrawable() != null, 5000));
        assertEquals(48, decode(((BitmapDrawable) ownQr.getDrawable()).getBitmap()).length());

        // A suspended user picks a picture holding the code, becomes active and goes on scanning.
        Activity pick = validate(home("a6s", "suspended", null));
        // A suspended user sees ban_write, and the option button opens an ACTION_PICK chooser
        // instead of scanning.
        assertEquals(pick.getString(R.string.ban_write), text(pick, R.id.validate_text_hint));
        pick.findViewById(R.id.validate_button_option).performClick();
        IntentForResult chooser = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, chooser.intent.getAction());
        // Writes a 300 px PNG of the code to the cache dir and returns its file Uri as the
        // chooser's result.
        File picture = new File(pick.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            QRCodeUtils.createQRCodeImage(code, 300).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(pick).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertEquals(pick.getString(R.string.activated_hint), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The code turns the suspended user active, which still needs verification, and the screen
        // stays open for scanning.
        assertTrue(UserPreference.needVerification(pick));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(pick.isFinishing());
    }

    @Test
    public void noWritePermissionPage() throws Exception {
        // A suspended user hits the no-write page from both write paths of the topic list.
        Activity home = home("a7", "suspended", null);
        ((ViewGroup) home.findViewById(R.id.main_float_menu)).getChildAt(1).performClick();
        Activity all = AppHost.next(home);
        ListView topics = (ListView) all.findViewById(R.id.all_topic_list);
        assertTrue(AppHost.idleUntil(() -> topics.getCount() > 0, 5000));

        // Adding a story to a picked topic: the page's help link opens the invite code help.
        topics.performItemClick(null, 0, 0);
        Activity page = AppHost.next(all);
        assertEquals(NoWritePermissionActivity.class, page.getClass());
        page.findViewById(R.id.no_write_permission_help_link).performClick();
        Activity help = AppHost.next(page);
        assertEquals(InviteCodeHelpActivity.class, help.getClass());
        help.findViewById(R.id.invite_code_iknow_btn).performClick();
        assertTrue(help.isFinishing());

        // Creating a topic: the page's close button closes it.
        AppHost.press(((com.garvarex.widget.ActionBarView) all.findViewById(R.id.storiesActionBar)).getRightButton());
        page = AppHost.next(all);
        assertEquals(NoWritePermissionActivity.class, page.getClass());
        // The create-topic path passes Extra_WriteType 1; the story path's value is not checked.
        assertEquals(1, page.getIntent().getIntExtra("Extra_WriteType", -1));
        page.findViewById(R.id.no_write_permission_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void logout() throws Exception {
        Activity home = home("a8", null, "a8" + System.nanoTime() + "@example.edu");
        String token = UserPreference.getRstAccessToken(home);
        long id = UserPreference.getUserId(home);
        Activity settings = cardRow(home, 2);
        ListView list = (ListView) settings.findViewById(R.id.listView);
        // The last settings row holds the logout button; it opens an action sheet whose first item
        // confirms.
        list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.row_simple_button).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items)).performItemClick(null, 0, 0);
        Activity next = AppHost.await(settings, 5000);
        assertNotNull(next);
        assertEquals(UserSetupActivity.class, next.getClass());
        // Logout clears the stored user id and token, and the server rejects the old token with
        // code 401.
        assertEquals(0, UserPreference.getUserId(settings));
        assertEquals("", UserPreference.getRstAccessToken(settings));
        assertEquals(401, new JSONObject(AppHost.request("GET", "/users/self", token, null)).getInt("code"));

        // The phone is no longer the account's: a new start reaches the setup screen, and a school picked there makes a new account.
        Activity setup = AppHost.launch();
        assertEquals(UserSetupActivity.class, setup.getClass());
        ListView schools = (ListView) setup.findViewById(R.id.school_choice_list_view);
        ((EditText) setup.findViewById(R.id.search_text)).setText("hill");
        assertTrue(AppHost.idleUntil(() -> rows(schools).contains("West Hill College"), 5000));
        shadowOf(schools).performItemClick(0);
        setup.findViewById(R.id.enter_school_button).performClick();
        assertEquals(EnterSchoolActivity.class, AppHost.follow(setup, 5000).getClass());
        // The new account gets a higher user id than the logged-out one.
        assertTrue(UserPreference.getUserId(setup) > id);
    }

    @Test
    public void updateCheck() throws Exception {
        // The server's version starts at 1.0, and the finally block sets it back to 1.0 even when
        // an assertion fails.
        AppHost.post("/_test/version", null, "version", "1.0");
        Activity settings = cardRow(home("a9", null, null), 2);
        ListView list = (ListView) settings.findViewById(R.id.listView);
        // Row 11 of settings is the update check, as the next assertion confirms.
        int row = 11;
        assertEquals(settings.getString(R.string.check_for_update), AppHost.texts(list.getAdapter().getView(row, null, list)).get(0));
        list.performItemClick(null, row, 0);
        assertTrue(AppHost.idleUntil(() -> settings.getString(R.string.already_latest_version).equals(ShadowToast.getTextOfLatestToast()), 5000));

        // The POST's JSON answer carries the download_url that the download intent must open.
        JSONObject version = new JSONObject(AppHost.post("/_test/version", null, "version", "1.1", "description", "Faster start"));
        try {
            list.performItemClick(null, row, 0);
            assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
            ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(settings.getString(R.string.new_version) + "1.1", dialog.getTitle().toString());
            assertEquals("Faster start", dialog.getMessage().toString());
            // The positive button starts ACTION_VIEW on that download URL.
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            Intent download = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(version.getString("download_url"), download.getDataString());

            // Versions are compared part by part as numbers: 1.10 is newer than 1.9.
            shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionName = "1.9";
            AppHost.post("/_test/version", null, "version", "1.10");
            list.performItemClick(null, row, 0);
            assertTrue(AppHost.idleUntil(() -> (settings.getString(R.string.new_version) + "1.10").equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 5000));
        } finally {
            AppHost.post("/_test/version", null, "version", "1.0");
        }
    }
}
