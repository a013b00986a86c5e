/*
 * Robolectric tests that drive the settings screen, reached from the home screen's profile card,
 * against the test server that AppHost.server starts before each test. Static helpers find the
 * settings ListView, read every row's text through its adapter, lay out a row by selecting it and
 * idling the main looper, and click or toggle rows by position. The tests therefore depend on the
 * row order asserted in settingsRowsAndSwitches. They cover the notification switches and their
 * rollback when the server refuses a change, binding an e-mail by address and code, the about
 * page's version text and mail intent, and account destruction with its limit counter.
 */
package com.garvarex.frontend.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.garvarex.AppHost.code;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.garvarex.AppHost;
import com.garvarex.frontend.entry.UserSetupActivity;
import com.garvarex.frontend.main.MainActivity;
import com.garvarex.model.preference.GlobalPreference;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.utils.PackageInfoUtils;
import com.mivarex.uniuni.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Settings, e-mail binding, the about page and destroying the account. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    @Before
    public void setUp() throws Exception {
        // Runs before every test, before any activity is built, so each screen opened below has
        // the server to talk to.
        AppHost.server();
    }

    /** Starts the app and opens settings from the profile card, through the home screen. */
    static SettingActivity settings(String prefix) throws Exception {
        // Each test passes its own prefix, so it signs in under its own account.
        Activity home = AppHost.home(prefix);
        // Waits up to 5000 ms for the hotspot check to pass. The result is not asserted, so a
        // timeout still goes on to open the card.
        AppHost.idleUntil(() -> UserPreference.hotspotCheck(home), 5000);
        // Opens row 2 of the profile card. The cast fails with ClassCastException if that row
        // starts any screen other than settings.
        return (SettingActivity) AppHost.cardRow(home, AppHost.card(home), 2);
    }

    static ListView list(Activity settings) {
        return (ListView) settings.findViewById(R.id.listView);
    }

    /** The texts of every row, whether laid out or not. */
    static List<String> rows(Activity settings) {
        // Builds rows through getView(i, null, list) with no recycled view, so rows scrolled out
        // of sight are inflated and read too.
        ListView list = list(settings);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // A row's texts are joined with "|", giving for example "Screen name|<name>|>".
            out.add(String.join("|", AppHost.texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    /** The laid-out row at a position. */
    static View row(Activity settings, int position) {
        ListView list = list(settings);
        // ListView children are only the rows on screen, so the row is scrolled into view first
        // and the looper is idled to let layout run.
        list.setSelection(position);
        ShadowLooper.idleMainLooper();
        // Converts the adapter position to a child index. For example, position 10 with first
        // visible position 6 is child 4.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void click(Activity settings, int position) {
        // Passes the laid-out row with id 0, as a tap on that row would.
        list(settings).performItemClick(row(settings, position), position, 0);
    }

    /**
     * Switch.toggle flips the checked state, which fires the row's change listener as a tap would.
     */
    static void toggle(Activity settings, int position) {
        ((Switch) row(settings, position).findViewById(R.id.row_simple_switch)).toggle();
    }

    /** Clicks the logout button and the sheet's item at the given position. */
    static void logoutSheet(Activity settings, int item) {
        // The logout button sits on the last row, at getCount() - 1, and it opens an action sheet
        // dialog.
        row(settings, list(settings).getCount() - 1).findViewById(R.id.row_simple_button).performClick();
        ListView sheet = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
        // The sheet item is clicked with a null view. Only the position matters to these tests.
        sheet.performItemClick(null, item, 0);
    }

    /** Types an address into the bind screen, submits it and returns the code screen. */
    static Activity submit(Activity bind, String email) {
        ((EditText) bind.findViewById(R.id.insert_email)).setText(email);
        // The button is enabled only for a valid address, so a caller must pass one or the click
        // does nothing.
        bind.findViewById(R.id.binding).performClick();
        // Waits up to 5000 ms for the screen that the bind screen starts.
        return AppHost.await(bind, 5000);
    }

    @Test
    public void settingsRowsAndSwitches() throws Exception {
        SettingActivity settings = settings("g3");
        String name = UserPreference.getScreenName(settings);
        // Thirteen rows at positions 0 to 12. Position 4 is the push switch, 5 is sound, 6 is
        // vibrate, 8 is vibrate while the app is open, 10 is About and 12 is Log out.
        assertEquals("[Account, Bind an e-mail|>, Screen name|" + name + "|>, Notifications, Notifications, Sound, Vibrate, "
                + "While the app is open, Vibrate, UniUni, About|>, Check for updates, Log out]", rows(settings).toString());

        // Push off: the server is told "#", the sound and vibrate rows go; on again: they come back.
        toggle(settings, 4);
        // The preference changes at once, before the server answers.
        assertFalse(GlobalPreference.getAllowReceiveRemoteMessage(settings));
        // 13 rows minus Sound and Vibrate leaves 11.
        assertTrue(AppHost.idleUntil(() -> list(settings).getCount() == 11, 5000));
        toggle(settings, 4);
        assertTrue(AppHost.idleUntil(() -> list(settings).getCount() == 13, 5000));
        // The rows come back in the same place, so position 6 is Vibrate again.
        assertEquals("Vibrate", rows(settings).get(6));

        // These three toggles hit positions 5, 6 and 8, which hold the three preferences asserted
        // below.
        toggle(settings, 5);
        toggle(settings, 6);
        toggle(settings, 8);
        assertFalse(GlobalPreference.getAllowNotificationSound(settings));
        assertFalse(GlobalPreference.getAllowNotificationVibrate(settings));
        assertFalse(GlobalPreference.getAllowFrontNotificationVibrate(settings));

        // The server refuses (the session is gone): the preference is put back.
        AppHost.post("/auth/logout", UserPreference.getRstAccessToken(settings));
        toggle(settings, 4);
        // The local value flips to false at once, then is restored once the refusal arrives.
        assertFalse(GlobalPreference.getAllowReceiveRemoteMessage(settings));
        assertTrue(AppHost.idleUntil(() -> GlobalPreference.getAllowReceiveRemoteMessage(settings), 5000));
        // The list still has all 13 rows, because the push setting ended up on.
        assertEquals(13, list(settings).getCount());
    }

    @Test
    public void bindEmail() throws Exception {
        // No e-mail yet: the logout sheet's "bind and logout" binds it, then logs out.
        String first = "g4a" + System.nanoTime() + "@example.com";
        // A new account with no e-mail. Item 1 of the logout sheet is "bind and logout".
        SettingActivity settings = settings("g4a");
        logoutSheet(settings, 1);
        Activity verify = submit(AppHost.next(settings), first);
        ((EditText) verify.findViewById(R.id.verify_code)).setText(code(first));
        // After the right code is typed, a dialog appears. Accepting it finishes the logout on the
        // setup screen.
        assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(UserSetupActivity.class, AppHost.await(verify, 5000).getClass());

        // From the settings row: only a valid address enables the button; a used one is refused.
        settings = settings("g4b");
        // Row 1 is "Bind an e-mail".
        click(settings, 1);
        Activity bind = AppHost.next(settings);
        EditText input = (EditText) bind.findViewById(R.id.insert_email);
        input.setText("not-an-address");
        // The button's enabled state follows whether the typed text is a valid address.
        assertFalse(bind.findViewById(R.id.binding).isEnabled());
        input.setText(first);
        assertTrue(bind.findViewById(R.id.binding).isEnabled());
        bind.findViewById(R.id.binding).performClick();
        TextView hint = (TextView) bind.findViewById(R.id.bind_email_hint);
        // The first address was bound to the g4a account above, so the server reports it as used.
        assertTrue(AppHost.idleUntil(() -> hint.getText().toString().equals(bind.getString(R.string.email_already_used)), 5000));

        // A wrong code is refused and cleared; the right one binds and shows the address in settings.
        String email = "g4b" + System.nanoTime() + "@example.com";
        // A fresh address built from nanoTime is submitted from the same bind screen.
        Activity verify2 = submit(bind, email);
        EditText code = (EditText) verify2.findViewById(R.id.verify_code);
        String right = code(email);
        // Whichever of two six-digit strings differs from the right code is typed, so the code is
        // always wrong.
        code.setText(right.equals("000000") ? "111111" : "000000");
        TextView sent = (TextView) verify2.findViewById(R.id.verify_email_hintA);
        assertTrue(AppHost.idleUntil(() -> sent.getText().toString().equals(verify2.getString(R.string.bind_code_error)), 5000));
        // The code field is emptied after a refusal.
        assertEquals("", code.getText().toString());
        code.setText(right);
        assertTrue(AppHost.idleUntil(() -> email.equals(UserPreference.getUserEmail(verify2)), 5000));
        assertEquals(verify2.getString(R.string.bind_succeed), ShadowToast.getTextOfLatestToast());
        // Home, with settings over it.
        Intent over = shadowOf(verify2).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shadowOf(verify2).getNextStartedActivity().getComponent().getClassName());
        // Row 1 of a new settings screen now shows the bound address followed by ">".
        assertEquals(email + "|>", rows(Robolectric.buildActivity(SettingActivity.class, over).setup().get()).get(1));
    }

    @Test
    public void about() throws Exception {
        SettingActivity settings = settings("g5");
        // Row 10 is About.
        click(settings, 10);
        Activity about = AppHost.next(settings);
        assertEquals("Version " + PackageInfoUtils.appVersionName(), ((TextView) about.findViewById(R.id.version_view)).getText().toString());
        about.findViewById(R.id.send_uni_email).performClick();
        // The mail button starts a chooser that wraps a SENDTO intent with a mailto address.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + about.getString(R.string.develop_email), mail.getDataString());
    }

    @Test
    public void destroyAccount() throws Exception {
        SettingActivity settings = settings("g6");
        // The token is read before the account is destroyed, so its rejection can be checked at
        // the end.
        String token = UserPreference.getRstAccessToken(settings);
        // Debuggable builds allow 100 deletions.
        GlobalPreference.saveCountOfDestroyAccount(settings, 100);
        logoutSheet(settings, 0);
        // At a count of 100 the limit toast shows and no screen starts.
        assertEquals(settings.getString(R.string.destroy_account_outof_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        GlobalPreference.saveCountOfDestroyAccount(settings, 1);
        logoutSheet(settings, 0);
        // At a count of 1 the destruction goes ahead and ends on the setup screen. The counter
        // rises to 2.
        assertEquals(UserSetupActivity.class, AppHost.await(settings, 5000).getClass());
        assertEquals(2, GlobalPreference.getCountOfDestroyAccount(settings));
        // The old token is refused with a 401 once the account is gone.
        assertTrue(AppHost.post("/users/self/push", token, "token", "x").contains("401"));
    }
}
