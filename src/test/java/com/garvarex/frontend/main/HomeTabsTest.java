/*
 * Drives the home screen against the test server: a second account posts a message to this
 * device's user, and then the home activity is launched. The test moves the pager from its last
 * page to its first and checks, after each move, the action bar title and which of the three page
 * dots is highlighted. It ends by waiting for the stored sync version to rise above zero.
 */
package com.garvarex.frontend.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvarex.AppHost;
import com.garvarex.model.preference.UserPreference;
import com.mivarex.uniuni.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** B1: the home tabs (pager, title, dots) and the lifecycle starting the message sync. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
    }

    @Test
    public void tabsSwitchTitleAndDotsAndResumeStartsSync() throws Exception {
        long me = AppHost.me("b1").getLong("id");
        String other = AppHost.other("b1o");
        AppHost.post("/msg/publish", other, "obj", "{\"party\":[" + me + "],\"mtype\":\"t\",\"text\":\"hello\"}");
        MainActivity home = (MainActivity) AppHost.launch();
        ViewPager pager = (ViewPager) home.findViewById(R.id.main_pager);
        assertEquals(3, pager.getAdapter().getCount());
        String[] titles = {home.getString(R.string.hot_news), home.getString(R.string.discover), home.getString(R.string.my_favorite)};
        // Visits pages 2, 1 and 0 in that order; passing false to setCurrentItem jumps to a page
        // without the scroll animation.
        for (int page = 2; page >= 0; page--) {
            pager.setCurrentItem(page, false);
            // The condition never holds, so this call only lets queued work run until its 300 ms
            // limit before the title is read.
            AppHost.idleUntil(() -> false, 300);
            assertTrue(AppHost.texts(home.getActionBarView().getTitleView()).contains(titles[page]));
            LinearLayout dots = home.getActionBarView().getPageControlView();
            assertEquals(3, dots.getChildCount());
            for (int i = 0; i < 3; i++) {
                int drawn = Shadows.shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
                // On page 1, for example, only dot 1 must come from the highlight drawable and
                // dots 0 and 2 from the normal one.
                assertEquals(i == page ? R.drawable.emoji_page_control_highlight : R.drawable.emoji_page_control_normal, drawn);
            }
        }
        // The application's resume broadcast started the sync loop, whose first pull took in the new message.
        assertTrue(AppHost.idleUntil(() -> UserPreference.getSyncServiceVersion(home) > 0, 5000));
    }
}
