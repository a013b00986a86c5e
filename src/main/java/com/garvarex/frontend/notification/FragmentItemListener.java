/*
 * Routes row actions from a NotificationFragment's adapter back to that fragment. Marking a story
 * read first updates it in the adapter and then opens its detail screen. Opening a story only
 * shows its detail. Marking a system item read only updates the adapter.
 */
package com.garvarex.frontend.notification;

import com.garvarex.frontend.notification.model.CommentedNotification;
import com.garvarex.frontend.notification.model.SystemNotification;

class FragmentItemListener implements NotificationItemListener {
	final NotificationFragment fragment;

	FragmentItemListener(NotificationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStoryMarkedRead(CommentedNotification notification) {
		fragment.adapter.markItemRead(notification);
		fragment.openDetail(notification);
	}

	@Override
	public void onStoryOpened(CommentedNotification notification) {
		fragment.openDetail(notification);
	}

	@Override
	public void onSystemMarkedRead(SystemNotification notification) {
		fragment.adapter.markItemRead(notification);
	}
}
