/*
 * Callbacks that notification list rows raise, one for each row action: a story marked read, a
 * system item marked read, and a story opened.
 */
package com.garvarex.frontend.notification;

import com.garvarex.frontend.notification.model.CommentedNotification;
import com.garvarex.frontend.notification.model.SystemNotification;

public abstract interface NotificationItemListener {
	public abstract void onStoryMarkedRead(CommentedNotification notification);

	public abstract void onSystemMarkedRead(SystemNotification notification);

	public abstract void onStoryOpened(CommentedNotification notification);
}
