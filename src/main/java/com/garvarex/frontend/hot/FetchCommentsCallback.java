/*
 * Handles the reply to a full comment fetch for the activity's story. Both outcomes stop the
 * pull-to-refresh spinner when one was shown. Success replaces the adapter's comments with the
 * response's data array, and failure shows a network error. Failures are logged even when the
 * activity is finishing.
 */
package com.garvarex.frontend.hot;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.utils.Json;
import com.garvarex.widget.RefreshView.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

class FetchCommentsCallback implements ResponseCallback {
    final DetailStoryActivity activity;
    final boolean showLoading;
    final PullToRefreshListView listView;

    FetchCommentsCallback(DetailStoryActivity activity, boolean showLoading, PullToRefreshListView listView) {
        this.activity = activity;
        this.showLoading = showLoading;
        this.listView = listView;
    }

    @Override
    public void onSuccess(JSONObject json) {
        if (!activity.isFinishing()) {
            // listView may be null, so it is checked before the spinner is stopped.
            if (showLoading && listView != null) {
                listView.stopLoading();
            }
            // Clearing first makes the fetch a full replacement rather than an append to the
            // comments already shown.
            activity.commentAdapter.clearComments();
            JSONArray array = Json.getJSONArray(json, "data");
            activity.appendComments(array);
        }
    }

    @Override
    public void onFailure(JSONObject errorResponse) {
        if (!activity.isFinishing()) {
            if (showLoading && listView != null) {
                listView.stopLoading();
            }
            activity.showNetworkError(errorResponse);
        }
        android.util.Log.e(DetailStoryActivity.TAG, "fetchComments failure:" + errorResponse);
    }
}
