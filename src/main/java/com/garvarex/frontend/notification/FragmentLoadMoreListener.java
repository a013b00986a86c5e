/*
 * Turns the list's load-more request into a next-page, non-refresh load on the owning
 * NotificationFragment.
 */
package com.garvarex.frontend.notification;

class FragmentLoadMoreListener implements com.garvarex.widget.RefreshView.LoadMoreListener {
	final NotificationFragment fragment;

	FragmentLoadMoreListener(NotificationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadMore() {
		fragment.loadNotifications(false);
	}
}
