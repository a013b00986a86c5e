/*
 * Handles the logout response. The loading dialog is closed if the activity is still live. On
 * success, or on a 401 failure, the stored user is cleared and the app goes to setup; any other
 * failure shows a toast.
 */
package com.garvarex.frontend.logout;

import android.app.Activity;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.ResponseHelper;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.LoadingDialog;

import org.json.JSONObject;

final class LogoutCallback implements ResponseCallback {

    final Activity activity;
    final LoadingDialog dialog;

    LogoutCallback(Activity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (!activity.isFinishing()) {
            dialog.dismiss();
        }

        LogoutUtils.redirectToSetup(activity);
    }

    @Override
    public void onFailure(JSONObject response) {
        if (!activity.isFinishing()) {
            dialog.dismiss();
        }

        // A 401 leads to the same redirect as success. Other codes keep the user logged in and
        // show a toast only while the activity is live.
        if (ResponseHelper.getCode(response) == 401) {
            LogoutUtils.redirectToSetup(activity);
        } else if (!activity.isFinishing()) {
            UIUtilities.showToast(activity, activity.getResources().getString(R.string.logout_failed));
        }
    }
}
