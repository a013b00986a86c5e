package com.garvarex.frontend.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.garvarex.AppHost;
import com.garvarex.model.location.EvilTransform;
import com.garvarex.model.location.Geography;
import com.mivarex.uniuni.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Issue 11, jobs E1-E6: the hotspot screen opened from the popular tab's banner. */
@RunWith(RobolectricTestRunner.class)
public class HotspotJobsTest {
    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.post("/_test/reset", null);
        java.lang.reflect.Field f = Geography.class.getDeclaredField("gGeography");
        f.setAccessible(true);
        f.set(null, null);
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
    }

    /** Puts the Baidu stand-in's fix (it gives GCJ-02) at a WGS-84 point. */
    static void baidu(double lat, double lng) {
        EvilTransform.PointLatLng p = EvilTransform.WGS2GCJ(lat, lng);
        System.setProperty("baidu.location.latitude", String.valueOf(p.lat));
        System.setProperty("baidu.location.longitude", String.valueOf(p.lng));
    }

    /** Signs in on a new device and taps the hotspot banner of the popular tab; returns the hotspot screen, not yet idled. */
    static HotspotActivity open(String prefix) throws Exception {
        Activity home = AppHost.home(prefix);
        ListView list = (ListView) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_pager + ":0").getView().findViewById(R.id.topic_list);
        AppHost.idleUntil(() -> list.getCount() > 1, 5000);
        for (int i = 1; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Integer) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(HotspotActivity.class, intent).setup().get();
    }

    static String status(HotspotActivity a) {
        return AppHost.texts(a.findViewById(R.id.hotspot_layout)).toString();
    }

    @Test
    public void e1HotspotScreen() throws Exception {
        baidu(31.2284, 121.4737);
        HotspotActivity a = open("e1");
        System.out.println("E1 first " + status(a));
        AppHost.idleUntil(() -> false, 3000);
        System.out.println("E1 later " + status(a));
        for (int i = 0; i < a.mapView.getChildCount(); i++) {
            View v = a.mapView.getChildAt(i);
            System.out.println("E1 child " + v + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight()
                + (v instanceof HotspotBlinkView ? " " + ((HotspotBlinkView) v).getSpotid() : ""));
        }
    }
}
