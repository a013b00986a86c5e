/*
 * Connects the comment list's pull gestures to the activity. Pull to refresh reloads all comments
 * unless the adapter is in its back state, and load more only ends the adapter's loading.
 */
package com.garvarex.frontend.hot;

import com.garvarex.widget.RefreshView.PullRefreshListener;
import com.garvarex.widget.RefreshView.PullToRefreshListView;

class CommentListRefreshListener implements PullRefreshListener {
    final DetailStoryActivity activity;
    final PullToRefreshListView listView;

    CommentListRefreshListener(DetailStoryActivity activity, PullToRefreshListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onRefresh() {
        // In the back state no reload is made, and the spinner is stopped at once.
        if (activity.commentAdapter.isShowBack()) {
            listView.stopLoading();
        } else {
            activity.loadComments(listView, true);
        }
    }

    @Override
    public void onLoadMore() {
        activity.commentAdapter.finishLoading(true);
    }
}
