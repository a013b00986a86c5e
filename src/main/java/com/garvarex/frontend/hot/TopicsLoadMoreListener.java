/*
 * Load-more listener that asks HotFragment to load more topics into its topicList.
 */
package com.garvarex.frontend.hot;

import com.garvarex.widget.RefreshView.LoadMoreListener;

class TopicsLoadMoreListener implements LoadMoreListener {
    final HotFragment owner;

    TopicsLoadMoreListener(HotFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        owner.loadMoreTopics(owner.topicList);
    }
}
