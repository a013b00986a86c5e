// Stand-in for com.crashlytics.android.Crashlytics: crash reporting is not sent anywhere here.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {
    public static void start(Context context) {
    }
}
