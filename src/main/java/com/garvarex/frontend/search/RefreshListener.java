/*
 * Asks the search page for the next result page whenever the list's load-more listener fires.
 */
package com.garvarex.frontend.search;

import com.garvarex.widget.RefreshView.LoadMoreListener;

class RefreshListener implements LoadMoreListener {

    final SearchPageActivity activity;

    RefreshListener(SearchPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadNextPage();
    }

}
