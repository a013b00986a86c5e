package com.garvarex.frontend.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvarex.AppHost;
import com.garvarex.frontend.main.MainActivity;
import com.garvarex.model.preference.UserPreference;
import com.mivarex.uniuni.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 8, jobs A2-A9: registering, e-mail login, screen name, invite code, logout, update check. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
    }

    static Activity setup(String prefix) {
        AppHost.newDevice(prefix);
        return AppHost.follow(Robolectric.buildActivity(StartingActivity.class).setup().get(), 8000);
    }

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    @Test
    public void a2RegisterWithSchool() throws Exception {
        Activity setup = setup("a2");
        assertEquals(UserSetupActivity.class, setup.getClass());
        ListView list = setup.findViewById(R.id.school_choice_list_view);
        ((EditText) setup.findViewById(R.id.search_text)).setText("hill");
        assertTrue(AppHost.idleUntil(() -> rows(list).contains("West Hill College"), 5000));
        assertEquals("[West Hill College, No my school]", rows(list).toString());

        System.setProperty("baidu.location.latitude", "30.5728");
        System.setProperty("baidu.location.longitude", "104.0668");
        setup.findViewById(R.id.auto_location).performClick();
        assertTrue(AppHost.idleUntil(() -> rows(list).contains("South Bay Normal University"), 5000));
        System.out.println(rows(list));
        Shadows.shadowOf(list).performItemClick(0);
        assertEquals("South Bay Normal University", ((TextView) setup.findViewById(R.id.search_text)).getText().toString());
        assertEquals(View.VISIBLE, setup.findViewById(R.id.enter_school_button).getVisibility());

        setup.findViewById(R.id.enter_school_button).performClick();
        Activity welcome = AppHost.follow(setup, 5000);
        assertEquals(EnterSchoolActivity.class, welcome.getClass());
        System.out.println(AppHost.texts(welcome.getWindow().getDecorView()));
        welcome.findViewById(R.id.enter_button).performClick();
        assertEquals(MainActivity.class, AppHost.next(welcome).getClass());
        assertEquals("South Bay Normal University", UserPreference.getSchoolName(welcome));
    }
}
