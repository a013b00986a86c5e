/*
 * Click handler for a system row's text that forwards its SystemNotification to
 * onSystemMarkedRead.
 */
package com.garvarex.frontend.notification.view;

import android.view.View;

import com.garvarex.frontend.notification.NotificationItemListener;
import com.garvarex.frontend.notification.model.SystemNotification;

final class SystemClickListener implements View.OnClickListener
{
	final NotificationItemListener listener;
	final SystemNotification notification;
	
	SystemClickListener(NotificationItemListener listener, SystemNotification notification)
	{
		this.listener = listener;
		this.notification = notification;
	}

	@Override
	public void onClick(View v)
	{
		// With a null listener the click does nothing.
		if (this.listener != null)
		{
			this.listener.onSystemMarkedRead(notification);			
		}
	}
	
}
