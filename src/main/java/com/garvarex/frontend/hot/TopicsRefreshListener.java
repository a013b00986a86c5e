/*
 * Pull-to-refresh listener that reloads HotFragment's topics into topicList, passing true; its
 * load-more callback does nothing.
 */
package com.garvarex.frontend.hot;

import com.garvarex.widget.RefreshView.PullRefreshListener;

class TopicsRefreshListener implements PullRefreshListener {
    final HotFragment owner;

    TopicsRefreshListener(HotFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.loadTopics(owner.topicList, true);
    }

    @Override
    public void onLoadMore() {

    }
}
