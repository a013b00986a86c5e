/*
 * Forwards the list's load-more request to the owning NotificationActivity as a next-page,
 * non-refresh load.
 */
package com.garvarex.frontend.notification;

class LoadMoreListener implements com.garvarex.widget.RefreshView.LoadMoreListener {
	final NotificationActivity activity;

	LoadMoreListener(NotificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.loadNotifications(false);
	}
}
