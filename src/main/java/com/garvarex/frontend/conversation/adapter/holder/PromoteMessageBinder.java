/*
 * Builds and fills promote rows for TextMessage entries. getPromoteView reuses convertView only
 * when its id is the promote layout id and otherwise inflates a new row tagged with a
 * PromoteViewHolder. bindPromoteView sets the time and content text.
 */
package com.garvarex.frontend.conversation.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.conversation.model.TextMessage;
import com.garvarex.model.utils.PrettyDateUtils;

public class PromoteMessageBinder {

	public static View getPromoteView(Context context, View convertView) {
		View itemView = convertView;
		// A new holder is made only on inflation, so a reused view keeps the tag it already
		// carries.
		if ((itemView == null)
			|| (itemView.getId() != R.id.conversation_promote_message_view_id)) {
			
			itemView = LayoutInflater.from(context).inflate(
				R.layout.conversation_listview_promote_item, null);

			PromoteViewHolder viewHolder = new PromoteViewHolder();
			viewHolder.createTime = ((TextView)itemView.findViewById(R.id.conversationCreateTime));
			viewHolder.content = ((TextView)itemView.findViewById(R.id.conversationContent));
			itemView.setTag(viewHolder);
		}

		return itemView;
	}

	public static void bindPromoteView(Context context, PromoteViewHolder holder, TextMessage message) {
		holder.createTime.setText(PrettyDateUtils
			.makeShortDisplayTime(context, message.getCreatedAt().getTime() / 1000L));
		// The holder has no separate time frame, so the time text itself is hidden.
		holder.createTime.setVisibility(message.hideTimeFrame ? View.GONE : View.VISIBLE);

		holder.content.setText(message.getContent());
	}

}
