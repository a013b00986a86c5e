/*
 * Handles the reply to a story report request. While the activity runs, success closes the loading
 * dialog, marks the story reported and refreshes the right button. Failure shows a network error
 * and closes the dialog. Failures are logged either way.
 */
package com.garvarex.frontend.hot;

import com.garvarex.api.ResponseCallback;
import com.garvarex.widget.LoadingDialog;

import org.json.JSONObject;

class ReportStoryCallback implements ResponseCallback {
    final DetailStoryActivity activity;
    final LoadingDialog dialog;

    ReportStoryCallback(DetailStoryActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (!activity.isFinishing()) {
            dialog.dismiss();
            activity.story.setReported(true);
            activity.updateRightButton();
        }
    }

    @Override
    public void onFailure(JSONObject errorResponse) {
        if (!activity.isFinishing()) {
            activity.showNetworkError(errorResponse);
            dialog.dismiss();
        }
        android.util.Log.e(DetailStoryActivity.TAG, "reportStory failure:" + errorResponse);
    }
}
