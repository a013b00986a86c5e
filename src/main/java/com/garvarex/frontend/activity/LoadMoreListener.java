/*
 * Handles the pull-to-refresh list's load-more event by posting LoadMoreCompleteRunnable five
 * seconds later on the shared handler, which then stops loading and adds items. Pull-down refresh
 * does nothing.
 */
package com.garvarex.frontend.activity;

import android.os.Handler;

import com.garvarex.widget.RefreshView.PullRefreshListener;
import com.garvarex.widget.RefreshView.PullToRefreshListView;
import com.garvarex.widget.RefreshView.PullToRefreshSampleAdapter;

class LoadMoreListener implements PullRefreshListener {
	final TestPullActivity activity;
	final Handler handler;
	final PullToRefreshListView listView;
	final PullToRefreshSampleAdapter adapter;

	LoadMoreListener(TestPullActivity activity, Handler handler, PullToRefreshListView listView, PullToRefreshSampleAdapter adapter) {
		this.activity = activity;
		this.handler = handler;
		this.listView = listView;
		this.adapter = adapter;
	}

	@Override
	public void onLoadMore() {
		// Delay is 5000 ms, and repeated requests each post their own runnable.
		handler.postDelayed(new LoadMoreCompleteRunnable(this), 5000);
	}

	@Override
	public void onRefresh() {
		// ignore
	}
}
