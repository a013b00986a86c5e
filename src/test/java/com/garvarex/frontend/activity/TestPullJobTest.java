package com.garvarex.frontend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.garvarex.widget.RefreshView.CircleAnimationView;
import com.garvarex.widget.RefreshView.PullToRefreshListView;
import com.mivarex.uniuni.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The pull-to-refresh test screen. */
@RunWith(RobolectricTestRunner.class)
public class TestPullJobTest {
    static void drag(PullToRefreshListView list, float from, float to) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (float y = from; Math.abs(y - to) > 1; y += (to - from) / 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, to, 0));
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** The dots of the list's own header, animated while a refresh runs. */
    static CircleAnimationView header(PullToRefreshListView list) {
        return (CircleAnimationView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
    }

    @Test
    public void pullToRefreshScreen() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.garvarex.frontend.activity.TestPullActivity");
        TestPullActivity screen = Robolectric.buildActivity(TestPullActivity.class, intent).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.pull_to_refresh_listview);
        // One list header, 30 rows, the footer.
        assertEquals(32, list.getCount());

        // Pull down: the refresh starts (the screen itself ignores it), and no row is clicked.
        int[] clicks = {0};
        list.setOnItemClickListener((parent, view, position, id) -> clicks[0]++);
        drag(list, 100, 400);
        assertTrue(header(list).isLoading());
        assertEquals(0, clicks[0]);

        // Scrolling to the footer asks for more rows: ten come after the delay.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(32, list.getCount());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(42, list.getCount());

        // Pulling up at the end: five seconds later the loading ends and ten rows more come.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        drag(list, 400, 100);
        ShadowLooper.idleMainLooper(4800, TimeUnit.MILLISECONDS);
        assertEquals(42, list.getCount());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(52, list.getCount());
        assertFalse(header(list).isLoading());
    }
}
