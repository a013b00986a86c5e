/*
 * Checks where the app's launch lands, run under Robolectric. A device with no registration ends
 * on the school setup screen. A device registered beforehand is signed in, reaches the home
 * screen, and has a non-empty access token, its registered id and the school name stored in
 * preferences.
 */
package com.garvarex.frontend.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garvarex.AppHost;
import com.garvarex.frontend.main.MainActivity;
import com.garvarex.model.preference.UserPreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A1: the start, the splash and the auto-login by device id. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
    }

    @Test
    public void newDeviceGoesFromSplashToSchoolSetup() {
        AppHost.newDevice("a1-new");
        Activity screen = AppHost.launch();
        assertEquals(UserSetupActivity.class, screen.getClass());
    }

    @Test
    public void registeredDeviceSignsInAndGoesHome() throws Exception {
        String device = AppHost.newDevice("a1-known");
        // The modulo keeps the name short but different between runs; for example, a nanoTime
        // ending in 4312345 gives starter12345.
        JSONObject registered = AppHost.registerDevice(device, 1, "starter" + System.nanoTime() % 100000);
        Activity screen = AppHost.launch();
        assertEquals(MainActivity.class, screen.getClass());
        String token = UserPreference.getRstAccessToken(screen);
        assertTrue(token != null && !token.isEmpty());
        assertEquals(registered.getLong("id"), UserPreference.getUserId(screen));
        assertEquals("North Lake University", UserPreference.getSchoolName(screen));
    }
}
