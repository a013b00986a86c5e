/*
 * Runs the app version check so that it prompts at most once a week unless a prompt is forced.
 * checkNewVersion sends the check on both of its paths: inside the weekly window it tells the
 * listener "latest" at once and lets ConfigCallback apply only the streaming config, otherwise it
 * records the time and lets VersionCheckCallback decide on the update dialog. Both callbacks use
 * applyStreamingConfig, and showUpdateDialog is reached only through VersionCheckCallback.
 */
package com.garvarex.frontend.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.mivarex.uniuni.R;
import com.garvarex.api.AccountApi;
import com.garvarex.model.preference.GlobalPreference;
import com.garvarex.model.utils.Json;
import com.garvarex.model.utils.PackageInfoUtils;

import org.json.JSONObject;

public class UpdateChecker {
    final static String TAG = UpdateChecker.class.getSimpleName();

    final static void applyStreamingConfig(Activity activity, JSONObject jsonObject) {
        // Reads response.config.streaming_backend; a missing config object or an empty name leaves
        // the saved value unchanged.
        JSONObject config = Json.getJSONObject(jsonObject, "config");
        if (null != config) {
            String name = Json.getString(config, "streaming_backend");
            if (!TextUtils.isEmpty(name)) {
                GlobalPreference.saveLiveMediaHostTypeDesc(activity, name);
            }
        }
    }

    static void showUpdateDialog(Activity activity, String version, String changeLog, String url) {
        String title = activity.getString(R.string.new_version) + version;
        new AlertDialog.Builder(activity, R.style.GarvarexAlertDialog).setTitle(title).setMessage(changeLog).setPositiveButton(
                activity.getString(R.string.upgrade_now), new DownloadClickListener(url,activity)).setNegativeButton(
                activity.getString(R.string.remind_me_later), null).create().show();
    }

    /**
     * Remind me every week if there is a new version
     */
    public static void checkNewVersion(final Activity activity, boolean forceRemindMe, final CheckResultListener listener) {
        final String curVersionName = PackageInfoUtils.appVersionName();
        long thisTimeStamp = System.currentTimeMillis() / 1000;
        long lastTimeStamp = GlobalPreference.getLastTimeCheckNewVersionTimeStamp(activity);

        // Timestamps are in seconds, so the window is 604800 seconds; with the last check at 1000
        // and now at 500000, the difference of 499000 falls inside it and no prompt is possible.
        if (!forceRemindMe && (thisTimeStamp - lastTimeStamp) < 60 * 60 * 24 * 7) {
            if (null != listener) {
                listener.onCheckComplete(true);
            }
            AccountApi.getInstance().checkVersion(curVersionName, new ConfigCallback(activity));
            return;
        }

        // Saved before the request is sent, so a failed or unanswered check still starts a new
        // seven-day window.
        GlobalPreference.saveLastTimeCheckNewVersionTimeStamp(activity, thisTimeStamp);
        AccountApi.getInstance().checkVersion(curVersionName, new VersionCheckCallback(activity, curVersionName, listener));
    }
}
