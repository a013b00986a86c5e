/*
 * Stores camera settings as ints in the app's default SharedPreferences: the chosen camera id,
 * plus a separate video frame rate for back and front cameras. Each public accessor picks a key
 * and delegates to getInt or putInt, which look up the preferences store again on every call.
 */
package com.garvarex.frontend.camera;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Provides utilities and keys for Camera settings.
 */
public class CameraPreferences {
    private static SharedPreferences getPreferences(Context context) {
        // An Activity is replaced by its application context before the lookup; any other context
        // is used as passed.
        return PreferenceManager.getDefaultSharedPreferences(
                (context instanceof Activity) ? ((Activity) context).getApplicationContext() : context);
    }

    private static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    private static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(key, value);
        // commit() writes synchronously, blocking the calling thread until the value reaches
        // storage.
        editor.commit();
    }

    public static void setCameraId(Context context, int cameraId) {
        putInt(context, PROP_CAMERAID_KEY, cameraId);
    }

    public static int getCameraId(Context context) {
        // Returns camera id 0 when no id has been saved yet.
        return getInt(context, PROP_CAMERAID_KEY, 0);
    }

    public static void setVideoFrameRate(Context context, boolean backCamera, int value) {
        // true selects the back-camera key and false the front one, so each facing keeps its own
        // rate.
        String key = backCamera ? PROP_BACK_CAMERA_VIDEO_FRAME_RATE : PROP_FRONT_CAMERA_VIDEO_FRAME_RATE;
        putInt(context, key, value);
    }

    public static int getVideoFrameRate(Context context, boolean backCamera, int defaultFrameRate) {
        String key = backCamera ? PROP_BACK_CAMERA_VIDEO_FRAME_RATE : PROP_FRONT_CAMERA_VIDEO_FRAME_RATE;
        // defaultFrameRate is returned only when no rate has been saved for that facing.
        return getInt(context, key, defaultFrameRate);
    }

    //--------------------------------------------------------------------------------------------//
    // Camera properties/preferences
    private final static String PROP_CAMERAID_KEY = "pref_camera_id_key";

    // video streaming frame rate for back camera
    private final static String PROP_BACK_CAMERA_VIDEO_FRAME_RATE = "pref_back_camera_video_frame_rate";

    // video streaming frame rate for the front camera
    private final static String PROP_FRONT_CAMERA_VIDEO_FRAME_RATE = "pref_front_camera_video_frame_rate";
}
