/*
 * Runs after LoadMoreListener's delay: it ends the list view's loading state, then appends more
 * adapter items.
 */
package com.garvarex.frontend.activity;

class LoadMoreCompleteRunnable implements Runnable {
	final LoadMoreListener listener;

	LoadMoreCompleteRunnable(LoadMoreListener list) {
		this.listener = list;
	}

	@Override
	public void run() {
		listener.listView.stopLoading();
		listener.adapter.loadMoreItems();
	}
}
