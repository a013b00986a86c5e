/*
 * Stores account data in a preferences file dedicated to the signed-in user. The user id itself
 * lives in the default SharedPreferences under "uid"; every other key goes through private helpers
 * that reread that id on each call and open a private file named after it, so changing the id
 * switches the whole set of values. While no positive id is stored, reads return their defaults
 * and writes are dropped. The credit status string drives the permission checks, and
 * saveUserProfile and savePurgeData unpack server JSON into these keys.
 */
package com.garvarex.model.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.garvarex.frontend.logout.LogoutUtils;
import com.garvarex.model.utils.Json;

import org.json.JSONObject;

public class UserPreference {

    /**
     * The three recognised credit statuses; any other stored string, including the empty default,
     * grants no permission and needs neither verification nor activation.
     */
    private static final String kUserStatus_Active   = "active";
    private static final String kUserStatus_Suspended = "suspended";
    private static final String kUserStatus_Verified = "verified";

    /**
     * Kept in the default file rather than a per-user one, because its value selects which
     * per-user file the helpers open.
     */
    private static final String PREF_KEY_UID = "uid";

    public static void saveAppVersion(Context context, String version) {
        saveString(context, "app_version", version);
    }

    public static String getAppVersion(Context context) {
        return getString(context, "app_version", "");
    }

    /**
     * Written directly to the default file so it works while no id is stored yet; the per-user
     * helpers would drop it.
     */
    public static void saveUserId(Context context, long uid) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();

        editor.putLong(PREF_KEY_UID, uid);
        editor.commit();
    }

    public static long getUserId(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        return shared.getLong(PREF_KEY_UID, 0);
    }

    /**
     * Only the id is removed; the per-user file keeps its contents, which become visible again if
     * the same id is saved later.
     */
    public static void clear(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = shared.edit();

        editor.remove(PREF_KEY_UID);
        editor.commit();
    }

    public static String creditStatus(Context context) {
        return getString(context, "credit_status", "");
    }

    public static void saveCreditStatus(Context context, String status) {
        saveString(context, "credit_status", status);
    }

    public static boolean hotspotCheck(Context context) {
        return getBoolean(context, "hotspot_check", false);
    }

    /**
     * A null profile stores false instead of keeping the previous flag.
     */
    public static void saveHotspotCheck(Context context, JSONObject profile) {
        if (profile != null) {
            saveBoolean(context, "hotspot_check", Json.getBoolean(profile, "hotspot_check"));
        }
        else {
            saveBoolean(context, "hotspot_check", false);
        }
    }

    public static boolean haveWritePermission(Context context) {
        String status = creditStatus(context);
        // Active and verified users may write; suspended, empty or unknown status may not.
        return TextUtils.equals(status, kUserStatus_Active) || TextUtils.equals(status, kUserStatus_Verified);
    }

    public static boolean haveInviteCodePermission(Context context) {
        return TextUtils.equals(creditStatus(context), kUserStatus_Verified);
    }

    /**
     * Sets the status to verified, which grants write and invite-code permission and makes
     * needVerification false.
     */
    public static void luckyMeSurvived(Context context) {
        saveCreditStatus(context, kUserStatus_Verified);
    }

    public static boolean needVerification(Context context) {
        return TextUtils.equals(creditStatus(context), kUserStatus_Active);
    }

    public static boolean needActivate(Context context) {
        return TextUtils.equals(creditStatus(context), kUserStatus_Suspended);
    }

    public static void savePurgeData(Context context, JSONObject purgeInfo) {
        // Both times are in seconds, and the gap is positive when the local clock is ahead of the
        // server.
        long tsLocalNow = System.currentTimeMillis() / 1000;
        long tsClientServerTimeGap = tsLocalNow - Json.getLong(purgeInfo, "current_time");

        // NOTE: 客户端在本地按时间差换算删档时间，并把删档结束时间往后顺延。
        long tsPurgeEnd = Json.getLong(purgeInfo, "end_time");
        // Example: local now 1000 and server current_time 990 give a gap of 10; end_time 1050
        // becomes 1070 and start_time 1020 becomes 1020, widening the window by 10 seconds on each
        // side.
        tsPurgeEnd = tsPurgeEnd + tsClientServerTimeGap + 10;

        // A window that has already ended by the local clock is not saved, and any previously
        // stored begin and end stay in place.
        if (tsPurgeEnd >= tsLocalNow) {
            long tsPurgeBegin = Json.getLong(purgeInfo, "start_time");
            tsPurgeBegin = tsPurgeBegin + tsClientServerTimeGap - 10;

            savePurgeBegin(context, tsPurgeBegin);
            savePurgeEnd(context, tsPurgeEnd);
        }
    }

    /**
     * 0 is returned when no purge window has been saved or no user id is set.
     */
    public static long tsPurgeBegin(Context context) {
        return getLong(context, "purge_begin", 0);
    }

    public static void savePurgeBegin(Context context, long tsPurgeBegin) {
        saveLong(context, "purge_begin", tsPurgeBegin);
    }

    public static long tsPurgeEnd(Context context) {
        return getLong(context, "purge_end", 0);
    }

    public static void savePurgeEnd(Context context, long tsPurgeEnd) {
        saveLong(context, "purge_end", tsPurgeEnd);
    }

    public static void saveRstAccessToken(Context context, String rstAccessToken) {
        saveString(context, "rst_access_token", rstAccessToken);
    }

    public static String getRstAccessToken(Context context) {
        return getString(context, "rst_access_token", "");
    }

    public static void saveScreenName(Context context, String screenName) {
        saveString(context, "screen_name", screenName);
    }

    public static String getScreenName(Context context) {
        // When LogoutUtils.isValidUserId accepts the stored name, an empty string is returned in
        // its place.
        String screenName = getString(context, "screen_name", "");
        if (LogoutUtils.isValidUserId(context, screenName)) {
            screenName = "";
        }

        return screenName;
    }

    public static void saveAvatarUrl(Context context, String avatarUrl) {
        saveString(context, "avatar_url", avatarUrl);
    }

    public static String getAvatarUrl(Context context) {
        return getString(context, "avatar_url", "");
    }

    public static void saveSyncServiceVersion(Context context, long syncServiceVersion) {
        saveLong(context, "sync_service_version", syncServiceVersion);
    }

    public static long getSyncServiceVersion(Context context) {
        return getLong(context, "sync_service_version", 0);
    }

    public static void saveVideoTopic(Context context, long videoTopic) {
        saveLong(context, "video_topic", videoTopic);
    }

    public static long getVideoTopic(Context context) {
        return getLong(context, "video_topic", 0);
    }

    public static int getSchooldId(Context context) {
        // Stored as a long and narrowed to int on read; values saved through saveSchooldId always
        // fit.
        return (int)getLong(context, "school_id", 0);
    }

    public static void saveSchooldId(Context context, int schoolId) {
        saveLong(context, "school_id", schoolId);
    }

    public static String getSchoolName(Context context) {
        return getString(context, "school_name", "");
    }

    public static void saveSchoolName(Context context, String schoolName) {
        saveString(context, "school_name", schoolName);
    }

    /**
     * The id is saved first because every later write goes to the file of the id currently stored;
     * in any other order the values would land in the previous user's file or be dropped.
     */
    public static void saveUserProfile(Context context, JSONObject userProfile) {
        UserPreference.saveUserId(context, Json.getLong(userProfile, "id"));
        UserPreference.saveRstAccessToken(context, Json.getString(userProfile, "access_token"));

        UserPreference.saveScreenName(context, Json.getString(userProfile, "username"));
        UserPreference.saveCreditStatus(context, Json.getString(userProfile, "status"));

        String email = Json.getString(userProfile, "email");
        // An empty email leaves any address saved earlier untouched.
        if (!TextUtils.isEmpty(email)) {
            UserPreference.saveUserEmail(context, email);
        }

        // School id and name are taken from the nested "school" object of the profile.
        JSONObject school = Json.getJSONObject(userProfile, "school");
        UserPreference.saveSchooldId(context, Json.getInteger(school, "id"));
        UserPreference.saveSchoolName(context, Json.getString(school, "name"));
    }

    public static void saveUserEmail(Context context, String email) {
        saveString(context, "user_email", email);
    }

    public static String getUserEmail(Context context) {
        return getString(context, "user_email", "");
    }

    public static int getUnreadNotificationCount(Context context) {
        // Like the school id, stored as a long and read back as an int.
        return (int)getLong(context, "unread_notification_count", 0);
    }

    public static void saveUnreadNotificationCount(Context context, int unreadNotiCount) {
        saveLong(context, "unread_notification_count", unreadNotiCount);
    }

    public static boolean haveShownInviteCodeHelp(Context context) {
        return getBoolean(context, "shown_invite_code_help", false);
    }

    public static void saveHaveShownInviteCodeHelp(Context context, boolean value) {
        saveBoolean(context, "shown_invite_code_help", value);
    }

    public static boolean haveShownInviteCodeIndicator(Context context) {
        return getBoolean(context, "shown_invite_code_indicator", false);
    }

    public static void saveHaveShownInviteCodeIndicator(Context context, boolean value) {
        saveBoolean(context, "shown_invite_code_indicator", value);
    }

    /**
     * The mosaic id is used directly as the key, so it shares one namespace with every other key
     * in the per-user file.
     */
    public static void saveMosaicStory(Context context, String mosaicId, boolean value) {
        saveBoolean(context, mosaicId, value);
    }

    public static boolean getMosaicStory(Context context, String mosaicId) {
        return getBoolean(context, mosaicId, false);
    }

    public static void saveUserBlocked(Context context, long otherId, boolean value) {
        // One flag per other user; otherId 7, for example, gives the key "7_blocked".
        saveBoolean(context, String.valueOf(otherId) + "_blocked", value);
    }

    public static boolean getUserBlocked(Context context, long otherId) {
        return getBoolean(context, String.valueOf(otherId) + "_blocked", false);
    }

    public static void saveChatUnreadUpdatedTime(Context context, long value) {
        saveLong(context, "chat_unread_updated", value);
    }

    public static long getChatUnreadUpdatedTime(Context context) {
        return getLong(context, "chat_unread_updated", 0);
    }

    public static void saveChatLastReadTime(Context context, long value) {
        saveLong(context, "chat_last_read", value);
    }

    public static long getChatLastReadTime(Context context) {
        return getLong(context, "chat_last_read", 0);
    }

    public static void saveStoryDraft(Context context, String value) {
        saveString(context, "story_draft", value);
    }

    public static String getStoryDraft(Context context) {
        return getString(context, "story_draft", "");
    }

    private static SharedPreferences getPreference(Context context, String name) {
        // MODE_PRIVATE limits the file to this app; the name is the decimal user id, such as "42".
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String defaultValue) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        // The id is reread on every access, so a change made by saveUserId or clear applies from
        // the next call on.
        long uid = shared.getLong(PREF_KEY_UID, 0);
        // An id of 0 or below, including the 0 default when none is saved, means no user.
        if (uid > 0) {
            return getPreference(context, String.valueOf(uid)).getString(key, defaultValue);
        }

        return defaultValue;
    }

    private static void saveString(Context context, String key, String value) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        long uid = shared.getLong(PREF_KEY_UID, 0);
        // Without a positive id the value is discarded rather than stored anywhere.
        if (uid > 0) {
            SharedPreferences.Editor editor = getPreference(context, String.valueOf(uid)).edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        long uid = shared.getLong(PREF_KEY_UID, 0);
        if (uid > 0) {
            return getPreference(context, String.valueOf(uid)).getBoolean(key, defaultValue);
        }

        return defaultValue;
    }

    private static void saveBoolean(Context context, String key, boolean value) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        long uid = shared.getLong(PREF_KEY_UID, 0);
        if (uid > 0) {
            SharedPreferences.Editor editor = getPreference(context, String.valueOf(uid)).edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    private static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        long uid = shared.getLong(PREF_KEY_UID, 0);
        if (uid > 0) {
            return getPreference(context, String.valueOf(uid)).getLong(key, defaultValue);
        }

        return defaultValue;
    }

    private static void saveLong(Context context, String key, long value) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        long uid = shared.getLong(PREF_KEY_UID, 0);
        if (uid > 0) {
            SharedPreferences.Editor editor = getPreference(context, String.valueOf(uid)).edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }
}
