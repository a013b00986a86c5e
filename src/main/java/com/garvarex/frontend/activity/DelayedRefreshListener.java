/*
 * Responds to a load-more request by marking itself busy, then one second later on the handler's
 * thread lets RefreshCompleteRunnable clear the flag and ask the adapter for more items.
 */
package com.garvarex.frontend.activity;

import android.os.Handler;

import com.garvarex.widget.RefreshView.LoadMoreListener;
import com.garvarex.widget.RefreshView.PullToRefreshSampleAdapter;

class DelayedRefreshListener implements LoadMoreListener {
	final TestPullActivity activity;
	final Handler handler;
	final PullToRefreshSampleAdapter adapter;

	boolean refreshing;

	DelayedRefreshListener(TestPullActivity activity, Handler handler, PullToRefreshSampleAdapter adapter) {
		this.activity = activity;
		this.handler = handler;
		this.adapter = adapter;
		refreshing = false;
	}

	@Override
	public void onLoadMore() {
		refreshing = true;
		handler.postDelayed(new RefreshCompleteRunnable(this), 1000);
	}
}
