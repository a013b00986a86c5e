/*
 * Builds and fills list rows for system notifications. getOrCreateView reuses a row only if its id
 * marks it as a system row; otherwise it inflates one with a SystemItemHolder as its tag. bindItem
 * shows the message text, styles it by read state and sends taps to the listener.
 */
package com.garvarex.frontend.notification.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.notification.NotificationItemListener;
import com.garvarex.frontend.notification.model.SystemNotification;
import com.garvarex.model.service.AppContext;

public class SystemItemBinder
{
	public static View getOrCreateView(Context context, View view)
	{
		if (view == null || view.getId() != R.id.notification_system_adapter)
		{
			view = LayoutInflater.from(context).inflate(R.layout.notification_system_adapter, null);
			
			SystemItemHolder holder = new SystemItemHolder();
			holder.contentText = (TextView)view.findViewById(R.id.notification_system_content);
			
			view.setTag(holder);
		}
		
		return view;
	}
	
	public static void bindItem(SystemItemHolder holder, SystemNotification notification, NotificationItemListener itemListener)
	{
		holder.contentText.setText(notification.getContent());
		boolean read = notification.isRead();
		// Selected state and text color both follow the read state, using the same two colors as
		// comment rows.
		holder.contentText.setSelected(read);
		Resources resources = AppContext.getContext().getResources();
		holder.contentText.setTextColor(read ? resources.getColor(R.color.notification_sc_comment_read_text_color) : resources.getColor(R.color.notification_sc_comment_text_color));
		holder.contentText.setOnClickListener(new SystemClickListener(itemListener, notification));
	}
}
