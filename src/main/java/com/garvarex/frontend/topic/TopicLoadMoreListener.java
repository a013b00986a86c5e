/*
 * Adapts the list widget's load-more event by forwarding it to the topic activity's
 * loadMoreStories method.
 */
package com.garvarex.frontend.topic;

import com.garvarex.widget.RefreshView.LoadMoreListener;

class TopicLoadMoreListener implements LoadMoreListener {

    final TopicActivity activity;

    TopicLoadMoreListener(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        this.activity.loadMoreStories();
    }
}
