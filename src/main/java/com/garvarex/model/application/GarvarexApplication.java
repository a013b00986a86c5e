/*
 * Sets up process-wide services at startup and ties a native library's lifetime to the stored user
 * ID. A static block loads six native libraries. onCreate sets the shared app context, initializes
 * Fresco, starts Crashlytics only in non-debuggable builds, requests a location update whose
 * result is ignored, and registers activity lifecycle callbacks. Those callbacks rebroadcast stop,
 * pause and resume locally and clear notifications on resume. They also start or end the native
 * layer as the stored user ID changes, with mUserId recording whom it was initialized for. Two
 * helpers report whether the app sits behind another task or the screen is off.
 */
package com.garvarex.model.application;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.PowerManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.garvarex.api.AccountApi;
import com.garvarex.frontend.notification.GexinMsgReceiver;
import com.garvarex.model.location.Geography;
import com.garvarex.model.location.LocationUpdateListener;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.service.NativeLibInitializer;
import com.garvarex.model.store.CacheStore;
import com.garvarex.model.utils.PackageInfoUtils;

import java.util.Date;
import java.util.List;

public class GarvarexApplication extends Application {

    static {
        // These load in the listed order, once, when the class is initialized. A library that
        // cannot be found throws UnsatisfiedLinkError and stops startup.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("frontier");
        System.loadLibrary("cachestore");
        System.loadLibrary("iconv");
        System.loadLibrary("streaming");
        System.loadLibrary("poly2tri");
    }

    private static GarvarexApplication sGarvarexApplication;
    /**
     * The user ID the native library was last initialized for; 0 means none.
     */
    long mUserId;
    static final String TAG = GarvarexApplication.class.getSimpleName();

    /**
     * These actions are sent through LocalBroadcastManager, so only receivers registered in this
     * process get them.
     */
    public static final String ACTIVITY_LIFECYLE_STOP =
            "com.garvarex.model.application.ACTIVITY_STOP";
    public static final String ACTIVITY_LIFECYLE_PAUSE =
            "com.garvarex.model.application.ACTIVITY_PAUSE";
    public static final String ACTIVITY_LIFECYLE_RESUME =
            "com.garvarex.model.application.ACTIVITY_RESUME";



    /**
     * Returns the instance stored by the constructor, or null before the system creates the
     * Application.
     */
    public static synchronized GarvarexApplication getInstance() {
        return sGarvarexApplication;
    }

    public GarvarexApplication() {
        sGarvarexApplication = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, because the lifecycle callbacks below read the context through
        // AppContext.
        AppContext.setContext(getApplicationContext());
        Fresco.initialize(getApplicationContext());

        if (!PackageInfoUtils.debuggable()) {
            Crashlytics.start(this);
        }

        // The update runs asynchronously, and the listener does nothing with its result.
        Geography.asyncUpdateLocation(new LocationUpdateListener() {
            @Override
            public void onLocationReceived(boolean success, double latitude, double longitude,
                    Date updateTime) {
            }
        });

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityStopped(Activity activity) {
                Intent intent = new Intent(ACTIVITY_LIFECYLE_STOP);
                LocalBroadcastManager.getInstance(AppContext.getContext()).
                        sendBroadcast(intent);
            }

            @Override public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override public void onActivityResumed(Activity activity) {
                // Cancel the notifications on resume.
                GexinMsgReceiver.cancelNotifications(GarvarexApplication.this);

                Intent intent = new Intent(ACTIVITY_LIFECYLE_RESUME);
                LocalBroadcastManager.getInstance(AppContext.getContext()).
                        sendBroadcast(intent);
            }

            @Override public void onActivityPaused(Activity activity) {
                Intent intent = new Intent(ACTIVITY_LIFECYLE_PAUSE);
                LocalBroadcastManager.getInstance(AppContext.getContext()).
                        sendBroadcast(intent);
            }

            @Override public void onActivityDestroyed(Activity activity) {
                long userId = UserPreference.getUserId(AppContext.getContext());
                // Terminates only when the stored ID is now 0 while mUserId is still nonzero. For
                // example, stored 0 with mUserId 42 terminates, and stored 0 with mUserId 0 does
                // nothing. A nonzero stored ID never terminates here.
                if (userId == 0 && userId != mUserId) {
                    Log.d(TAG, "Native lib terminated");
                    mUserId = 0;
                    NativeLibInitializer.terminate();
                }
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                long userId = UserPreference.getUserId(activity);
                // With no signed-in user, the native layer is left as it is.
                if (userId <= 0) {
                    return;
                }

                // Re-initializes when the store was closed or a different user is stored. For
                // example, mUserId 42 and stored 57 terminates, then initializes for 57. The same
                // ID with an open store does nothing. terminate runs first, so the previous
                // session ends before the new one starts.
                if (CacheStore.storeWasClosed() || mUserId != userId) {
                    NativeLibInitializer.terminate();

                    // re-initialize the native lib.
                    mUserId = userId;
                    NativeLibInitializer.initialize(activity,
                            mUserId, AccountApi.getInstance().getUserAgent());
                }
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Clears the shared context and the recorded user before shutting the native layer down.
        AppContext.setContext(null);
        mUserId = 0;

        NativeLibInitializer.terminate();
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private boolean isApplicationBroughtToBackground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the one currently on top.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);

        // An empty task list counts as being in the foreground.
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // Background means the top activity belongs to another package.
            if (!topActivity.getPackageName().equals(getPackageName())) {
                return true;
            }
        }

        return false;
    }

    public boolean isApplicationInBackgournd() {
        if (isApplicationBroughtToBackground()) {
            return true;
        }

        // The app also counts as in the background when the screen is off, even if it is on top.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return !powerManager.isScreenOn();
    }
}
