/*
 * Delayed half of DelayedRefreshListener: it clears that listener's refreshing flag, then asks the
 * adapter for more items.
 */
package com.garvarex.frontend.activity;

class RefreshCompleteRunnable implements Runnable {
	final DelayedRefreshListener listener;

	RefreshCompleteRunnable(DelayedRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.refreshing = false;
		listener.adapter.loadMoreItems();
	}
}
