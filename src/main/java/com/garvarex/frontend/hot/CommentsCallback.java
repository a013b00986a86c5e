/*
 * Handles the result of a comment fetch for DetailStoryActivity. On success the response's "data"
 * array goes to the activity to append. On failure the comment adapter and the pull-to-refresh
 * list are reset to a completed state in which refreshing is possible.
 */
package com.garvarex.frontend.hot;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.utils.Json;
import com.garvarex.widget.RefreshView.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

class CommentsCallback implements ResponseCallback {
    final DetailStoryActivity activity;
    final PullToRefreshListView listView;
    CommentsCallback(DetailStoryActivity activity, PullToRefreshListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Does nothing once the activity is finishing, so its views and adapter are not touched
        // after it goes away.
        if (activity.isFinishing()) return;
        JSONArray array = Json.getJSONArray(response, "data" );
        activity.appendComments(array);
    }

    @Override
    public void onFailure(JSONObject response) {
        if (activity.isFinishing()) return;
        activity.commentAdapter.setShowBack(false);
        listView.setDisablePullToRefresh(false);
        activity.updateRightButton();
        activity.commentAdapter
                .setLoadingStatus(LoadingCommentStatus.LoadingCommentStatus_Complete);
        listView.startLoading();
        activity.commentAdapter.notifyDataSetChanged();
    }
}
