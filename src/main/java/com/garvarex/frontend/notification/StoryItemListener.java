/*
 * Connects adapter row actions to NotificationActivity. Marking a story read first updates it in
 * the adapter and then opens its detail screen. Opening a story only shows its detail. A system
 * item marked read is only updated in the adapter.
 */
package com.garvarex.frontend.notification;

import com.garvarex.frontend.notification.model.CommentedNotification;
import com.garvarex.frontend.notification.model.SystemNotification;

class StoryItemListener implements NotificationItemListener {
	final NotificationActivity activity;

	StoryItemListener(NotificationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStoryMarkedRead(CommentedNotification notification) {
		activity.adapter.markItemRead(notification);
		activity.openDetail(notification);
	}

	@Override
	public void onStoryOpened(CommentedNotification notification) {
		activity.openDetail(notification);
	}

	@Override
	public void onSystemMarkedRead(SystemNotification notification) {
		activity.adapter.markItemRead(notification);
	}
}
