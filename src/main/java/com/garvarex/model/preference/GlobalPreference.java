/*
 * Reads and writes app-wide settings in the default SharedPreferences file, which is shared by
 * every account on the device. Each public accessor pairs a fixed key with a typed private helper,
 * and each getter supplies its own default, so a read before any save yields that default. Writes
 * use commit, which saves synchronously before returning. The live media host type is additionally
 * cached in a static field for the life of the process.
 */
package com.garvarex.model.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.UUID;

public final class GlobalPreference {
    /**
     * Keys are stored exactly as written; renaming any of them makes values saved under the old
     * key unreachable.
     */
    private static final String PREF_KEY_APP_UUID = "yuncai_uuid";
    private static final String PREF_KEY_LAST_LOCATION_LONGITUDE = "last_location_lng";
    private static final String PREF_KEY_LAST_LOCATION_LATITUDE = "last_location_lat";
    private static final String PREF_KEY_GEXIN_APN_TOKEN = "gexin_apn_token";
    private static final String PREF_KEY_SAVE_ALBUM = "save_album";

    private static final String PREF_KEY_ALLOW_FRONT_NOTIFICATION_VIBRATE = "allow_front_notification_vibrate";
    private static final String PREF_KEY_ALLOW_RECEIVE_REMOTE_MESSAGE = "allow_receive_remote_message";
    private static final String PREF_KEY_ALLOW_NOTIFICATION_SOUND = "allow_notification_sound";
    private static final String PREF_KEY_ALLOW_NOTIFICATION_VIBRATE = "allow_notification_vibrate";

    private static final String PREF_KEY_LAST_TIME_CHECK_NEW_VERSION_TIME_STAMP = "last_time_check_new_version_time_stamp";
    private static final String PREF_KEY_LAST_TIME_CHECK_GPS_ENABLED = "last_time_check_gps_enabled";
    private static final String PREF_KEY_LAST_TIME_UPDATE_LOCATION = "last_time_update_location";
    private static final String PREF_KEY_ALLOW_NOTIFICATION_SOUND_LOCATION = "allow_notification_sound_location";
    private static final String PREF_KEY_ALLOW_NOTIFICATION_VIBRATE_LOCATION = "allow_notification_vibrate_location";

    private static final String PREF_KEY_BRAND_NEW_UNIUNI = "brand_new_uniuni";

    private static final String PREF_KEY_LEADING_SLIDE_SHOW_ONCE = "leading_slide_show_once";

    /**
     * Sentinel meaning the host type has not been read yet; it stays private so callers only ever
     * receive one of the two public values.
     */
    private static final int kLiveMediaHostType_Unknown = -1;

    public static final int kLiveMediaHostType_Self = 0;
    public static final int kLiveMediaHostType_Qiniu = 1;
    /**
     * Process-wide cache filled by the first getLiveMediaHostType call.
     */
    private static int sLiveMediaHostType = kLiveMediaHostType_Unknown;

    public static int getLiveMediaHostType(Context context) {
        // Only the exact string "default" selects kLiveMediaHostType_Self (0); an empty, missing
        // or any other description selects kLiveMediaHostType_Qiniu (1), so "Default" gives 1.
        if (sLiveMediaHostType == kLiveMediaHostType_Unknown) {
            String liveMediaHostTypeDesc = getString(context, "live_media_host_type", "");
            sLiveMediaHostType = TextUtils.equals(liveMediaHostTypeDesc, "default") ? kLiveMediaHostType_Self : kLiveMediaHostType_Qiniu;
        }

        return sLiveMediaHostType;
    }

    /**
     * Only the stored description changes; the cached sLiveMediaHostType is left as it is, so a
     * process that has already read the type keeps the old value.
     */
    public static void saveLiveMediaHostTypeDesc(Context context, String liveMediaHostTypeDesc) {
        saveString(context, "live_media_host_type", liveMediaHostTypeDesc);
    }

    public static String getYuncaiUUID(Context context) {
        String uuid = getString(context, PREF_KEY_APP_UUID, "");
        // An empty stored value is treated like a missing one: a new random UUID is generated,
        // persisted and returned, and later calls return that same id.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            saveString(context, PREF_KEY_APP_UUID, uuid);
        }

        return uuid;
    }

    /**
     * Coordinates are kept as strings in whatever format the caller passes; both getters return an
     * empty string until a value has been saved.
     */
    public static void saveLongitude(Context context, String lng) {
        saveString(context, PREF_KEY_LAST_LOCATION_LONGITUDE, lng);
    }

    public static String getLongitude(Context context) {
        return getString(context, PREF_KEY_LAST_LOCATION_LONGITUDE, "");
    }

    public static void saveLatitude(Context context, String lat) {
        saveString(context, PREF_KEY_LAST_LOCATION_LATITUDE, lat);
    }

    public static String getLatitude(Context context) {
        return getString(context, PREF_KEY_LAST_LOCATION_LATITUDE, "");
    }

    public static void saveGetuiClientId(Context context, String gexinApnToken) {
        saveString(context, PREF_KEY_GEXIN_APN_TOKEN, gexinApnToken);
    }

    /**
     * The caller chooses the value returned when no client id has been saved yet.
     */
    public static String getGetuiClientId(Context context, String defaultValue) {
        return getString(context, PREF_KEY_GEXIN_APN_TOKEN, defaultValue);
    }
    
    public static void saveSaveAlbum(Context context, boolean isSaveAlbum) {
        saveBoolean(context, PREF_KEY_SAVE_ALBUM, isSaveAlbum);
    }
    
    /**
     * Returns false until a value has been saved.
     */
    public static boolean getSaveAlbum(Context context, String defaultValue) {
        return getBoolean(context, PREF_KEY_SAVE_ALBUM, false);
    }

    public static void saveAllowFrontNotificationVibrate(Context context, boolean allow) {
        saveBoolean(context, PREF_KEY_ALLOW_FRONT_NOTIFICATION_VIBRATE, allow);
    }
    
    /**
     * Notification switches default to true, so they count as enabled until false is saved.
     */
    public static boolean getAllowFrontNotificationVibrate(Context context) {
        return getBoolean(context, PREF_KEY_ALLOW_FRONT_NOTIFICATION_VIBRATE, true);
    }

    public static void saveAllowReceiveRemoteMessage(Context context, boolean allow) {
        saveBoolean(context, PREF_KEY_ALLOW_RECEIVE_REMOTE_MESSAGE, allow);
    }

    public static boolean getAllowReceiveRemoteMessage(Context context) {
        return getBoolean(context, PREF_KEY_ALLOW_RECEIVE_REMOTE_MESSAGE, true);
    }

    public static void saveAllowNotificationSound(Context context, boolean allow) {
        saveBoolean(context, PREF_KEY_ALLOW_NOTIFICATION_SOUND, allow);
    }

    public static boolean getAllowNotificationSound(Context context) {
        return getBoolean(context, PREF_KEY_ALLOW_NOTIFICATION_SOUND, true);
    }

    public static void saveAllowNotificationVibrate(Context context, boolean allow) {
        saveBoolean(context, PREF_KEY_ALLOW_NOTIFICATION_VIBRATE, allow);
    }

    public static boolean getAllowNotificationVibrate(Context context) {
        return getBoolean(context, PREF_KEY_ALLOW_NOTIFICATION_VIBRATE, true);
    }

    public static void saveLastTimeCheckNewVersionTimeStamp(Context context, long timeStamp) {
        saveLong(context, PREF_KEY_LAST_TIME_CHECK_NEW_VERSION_TIME_STAMP, timeStamp);
    }

    public static long getLastTimeCheckNewVersionTimeStamp(Context context) {
        // A result of 0 means no timestamp has been recorded under this key yet.
        return getLong(context, PREF_KEY_LAST_TIME_CHECK_NEW_VERSION_TIME_STAMP, 0);
    }

    public static void saveLastTimeCheckGPSEnabled(Context context, long timeStamp) {
        saveLong(context, PREF_KEY_LAST_TIME_CHECK_GPS_ENABLED, timeStamp);
    }

    public static long getLastTimeCheckGPSEnabled(Context context) {
        return getLong(context, PREF_KEY_LAST_TIME_CHECK_GPS_ENABLED, 0);
    }

    public static void saveLastTimeUpdateLocation(Context context, long timeStamp) {
        saveLong(context, PREF_KEY_LAST_TIME_UPDATE_LOCATION, timeStamp);
    }

    public static long getLastTimeUpdateLocation(Context context) {
        return getLong(context, PREF_KEY_LAST_TIME_UPDATE_LOCATION, 0);
    }

    public static void saveAllowNotificationSoundLocation(Context context, int allow) {
        saveInt(context, PREF_KEY_ALLOW_NOTIFICATION_SOUND_LOCATION, allow);
    }

    /**
     * Stored as an int rather than a boolean; 0 is returned until a value is saved.
     */
    public static int getAllowNotificationSoundLocation(Context context) {
        return getInt(context, PREF_KEY_ALLOW_NOTIFICATION_SOUND_LOCATION, 0);
    }

    public static void saveAllowNotificationVibrateLocation(Context context, int allow) {
        saveInt(context, PREF_KEY_ALLOW_NOTIFICATION_VIBRATE_LOCATION, allow);
    }

    public static int getAllowNotificationVibrateLocation(Context context) {
        return getInt(context, PREF_KEY_ALLOW_NOTIFICATION_VIBRATE_LOCATION, 0);
    }

    /**
     * Uses a literal key instead of a constant, so both count accessors must keep the same string.
     */
    public static int getCountOfDestroyAccount(Context context) {
        return getInt(context, "count_destroy_account", 0);
    }

    public static void saveCountOfDestroyAccount(Context context, int count) {
        saveInt(context, "count_destroy_account", count);
    }

    /**
     * Only ever writes true; no accessor in this class sets the flag back to false.
     */
    public static void saveLeadingSlideStatus(Context context) {
        saveBoolean(context, PREF_KEY_LEADING_SLIDE_SHOW_ONCE, true);
    }

    public static boolean leadingSlideShowOnce(Context context) {
        return getBoolean(context, PREF_KEY_LEADING_SLIDE_SHOW_ONCE, false);
    }

    /**
     * Defaults to true, so an install reads as brand new until saveIsBrandNew stores false.
     */
    public static boolean getIsBrandNew(Context context) {
        return getBoolean(context, PREF_KEY_BRAND_NEW_UNIUNI, true);
    }

    public static void saveIsBrandNew(Context context, boolean value) {
        saveBoolean(context, PREF_KEY_BRAND_NEW_UNIUNI, value);
    }
    
    private static String getString(Context context, String key, String defaultValue) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getString(key, defaultValue);
    }

    private static void saveString(Context context, String key, String value) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Each key must be read with the type it was saved with, since SharedPreferences throws
     * ClassCastException on a type mismatch.
     */
    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getBoolean(key, defaultValue);
    }

    private static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getInt(key, defaultValue);
    }

    private static void saveInt(Context context, String key, int value) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getLong(key, defaultValue);
    }

    private static void saveLong(Context context, String key, long value) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong(key, value);
        editor.commit();
    }
}
