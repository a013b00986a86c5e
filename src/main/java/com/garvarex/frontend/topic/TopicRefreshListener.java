/*
 * Turns a pull-to-refresh gesture into a call to the activity's loadStories with the refresh flag
 * set, so the resulting callback stops the refresh indicator; the load-more hook is left empty.
 */
package com.garvarex.frontend.topic;

import com.garvarex.widget.RefreshView.PullRefreshListener;

class TopicRefreshListener implements PullRefreshListener {

    final TopicActivity activity;

    TopicRefreshListener(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadStories(this.activity.listView, true);
    }

    @Override
    public void onLoadMore() {

    }
}
