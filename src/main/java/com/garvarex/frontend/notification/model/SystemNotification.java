/*
 * Wraps a stored system notification for display, exposing its serial number, text and read state.
 * Marking it read is saved to storage; marking it unread changes only the wrapped object.
 */
package com.garvarex.frontend.notification.model;

import com.garvarex.model.foundation.RSTNotification;

public class SystemNotification
{
	private RSTNotification notification;
	
	public SystemNotification (RSTNotification notification)
	{
		this.notification = notification;
	}
	
	public int getSerialNo()
	{
		return notification.getSerialNo();
	}
	
	public void setRead(boolean read)
	{
		notification.setStatus(read ? RSTNotification.kReadStatus_Read : RSTNotification.kReadStatus_Unread);
		// Only the read state is saved.
		if (read)
		{
			RSTNotification.changeNotificationReadStatus(notification.getSerialNo(), notification.getStatus());			
		}
	}
	
	public boolean isRead()
	{
		return notification.getStatus() == RSTNotification.kReadStatus_Read;
	}
	
	public String getContent()
	{
		return notification.getContent();
	}
}
