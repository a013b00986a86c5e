/*
 * Click handler for a whole comment row: it keeps the listener and notification given at bind time
 * and passes that notification to onStoryMarkedRead when tapped.
 */
package com.garvarex.frontend.notification.view;

import android.view.View;

import com.garvarex.frontend.notification.NotificationItemListener;
import com.garvarex.frontend.notification.model.CommentedNotification;

final class ItemClickListener implements View.OnClickListener
{
	final NotificationItemListener listener;
	final CommentedNotification notification;
	
	ItemClickListener(NotificationItemListener listener, CommentedNotification notification)
	{
		this.listener = listener;
		this.notification = notification;
	}

	@Override
	public void onClick(View view)
	{
		listener.onStoryMarkedRead(notification);
	}
}
