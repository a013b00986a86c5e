/*
 * Handles the version-check reply that may prompt for an update. It first applies the streaming
 * config, then shows the update dialog and tells the listener false when the server's version is
 * newer than the running one and a download URL is present. A null response, an older or equal
 * version, a missing URL, or a failure all tell the listener true. Once the activity is finishing
 * nothing runs, the listener included.
 */
package com.garvarex.frontend.update;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.utils.Json;

import org.json.JSONObject;

import java.math.BigInteger;

final class VersionCheckCallback implements ResponseCallback {
    final Activity activity;
    final String currentVersion;
    final CheckResultListener listener;

    VersionCheckCallback(Activity activity, String currentVersion, CheckResultListener listener) {
        this.activity = activity;
        this.currentVersion = currentVersion;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Checked first so that no dialog is built on an activity that is going away; in that case
        // the listener is not called either.
        if (!activity.isFinishing()) {
            if (response != null) {
                UpdateChecker.applyStreamingConfig(activity, response);
                String changeLog = Json.getString(response, "description");
                String newVersion = Json.getString(response, "version");
                String downloadUrl = Json.getString(response, "download_url");
                // Versions are compared part by part, numerically where both parts are numbers. The
                // listener gets false only on this path, where the dialog is shown.
                if (!TextUtils.isEmpty(newVersion) && compareVersions(newVersion, currentVersion) > 0 && !TextUtils.isEmpty(downloadUrl)) {
                    if (null != listener) {
                        listener.onCheckComplete(false);
                    }
                    UpdateChecker.showUpdateDialog(activity, newVersion, changeLog, downloadUrl);
                } else if (null != listener) {
                    listener.onCheckComplete(true);
                }
            } else if (null != listener) {
                listener.onCheckComplete(true);
            }
        }
    }

    @Override
    public void onFailure(JSONObject error) {
        if (!activity.isFinishing()) {
            if (null != listener) {
                listener.onCheckComplete(true);
            }
            Log.e(UpdateChecker.TAG, "checkAppNewVersion failed");
        }
    }

    /**
     * Only the sign of the result matters. Missing parts count as "0", so "2" equals "2.0"; "1.10"
     * beats "1.9" because 10 > 9 as numbers; a part with non-digits is compared as text, so "0b"
     * beats "0a".
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            if (x.matches("\\d+") && y.matches("\\d+")) {
                // BigInteger lets a digit run of any length be compared without overflowing an int
                // or long.
                c = new BigInteger(x).compareTo(new BigInteger(y));
            } else {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
