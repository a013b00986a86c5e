/*
 * Pull-to-refresh listener for HotFragment2. A refresh re-queries nearby hotspots and reloads
 * popular stories with errors shown; load-more does nothing.
 */
package com.garvarex.frontend.hot;

import com.garvarex.widget.RefreshView.PullRefreshListener;

class HotRefreshListener implements PullRefreshListener {
    final HotFragment2 owner;

    HotRefreshListener(HotFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.refreshLocation();
        owner.loadStories(owner.listView, true);

    }

    @Override
    public void onLoadMore() {

    }
}
