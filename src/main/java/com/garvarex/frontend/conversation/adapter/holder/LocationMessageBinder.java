/*
 * Builds and fills list rows for location messages carried as JsonMessage. getLocationView reuses
 * convertView only when its id matches the layout for the message's alignment; otherwise
 * inflateLocationView inflates the left or right layout and tags it with a LocationViewHolder.
 * bindLocationView reads that holder to set the name, time, click handlers, rough and detailed
 * address text and upload state. The holder exists only after getLocationView, so the two must be
 * called in that order on the same view.
 */
package com.garvarex.frontend.conversation.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.conversation.adapter.MessageActionListener;
import com.garvarex.frontend.conversation.adapter.MessageAdapter;
import com.garvarex.frontend.conversation.model.JsonMessage;
import com.garvarex.frontend.conversation.model.MessageAlignment;
import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.utils.PrettyDateUtils;

public class LocationMessageBinder {
	public static View getLocationView(Context context, View convertView, JsonMessage message) {
		View itemView = convertView;

		// Reuse requires the id to match the alignment's layout. With an alignment that is neither
		// value, a non-null convertView is returned unchanged.
		if ((itemView == null)
			|| ((message.getAlignment() == MessageAlignment.ViewAlginmentRight)
				&& (convertView.getId() != R.id.conversation_locationmessage_rightalign_id))
			|| ((message.getAlignment() == MessageAlignment.ViewAlignmentLeft)
				&& (convertView.getId() != R.id.conversation_locationmessage_leftalign_id))) {

			itemView = inflateLocationView(message, context);
		}

		return itemView;
	}

	private static View inflateLocationView(JsonMessage message, Context context) {
		View itemView = null;

		if (message.getAlignment() == MessageAlignment.ViewAlginmentRight) {
			// Inflated with a null parent, so no container layout parameters are applied at this
			// point.
			itemView = LayoutInflater.from(context).inflate(
				R.layout.conversation_listview_locationmessage_rightalign_item, null);

		} else if (message.getAlignment() == MessageAlignment.ViewAlignmentLeft) {
			itemView = LayoutInflater.from(context)
				.inflate(R.layout.conversation_listview_locationmessage_leftalign_item, null);
		}

		// Lookups happen once per inflated view. Any id absent from the chosen layout leaves its
		// field null.
		LocationViewHolder viewHolder = new LocationViewHolder();

		viewHolder.screenName = ((TextView)itemView.findViewById(R.id.conversationScreenNameTextView));
		viewHolder.createTime = ((TextView) itemView.findViewById(R.id.conversationMessageCreateTimeTextView));
		viewHolder.timeFrame = itemView.findViewById(R.id.creatTimeFramelayout);

		viewHolder.thumbnail = ((ImageView) itemView.findViewById(R.id.conversationMessageThumbnailImageView));
		viewHolder.customView = itemView.findViewById(R.id.conversationCustomView);

		viewHolder.uploadIndicator = ((ProgressBar) itemView
			.findViewById(R.id.conversationUploadIndicator));
		viewHolder.uploadFailedMarker = ((ImageView) itemView
			.findViewById(R.id.conversationUploadFailedMarker));

		viewHolder.roughInfo = ((TextView) itemView.findViewById(R.id.conversationMessageLocationRoughInfo));
		viewHolder.detailInfo = ((TextView) itemView.findViewById(R.id.conversationMessageLocationDetailInfo));

		itemView.setTag(viewHolder);

		return itemView;
	}

	public static void bindLocationView(LocationViewHolder viewHolder, JsonMessage message, 
			Context context, MessageActionListener listener, int position) {

		// The name view is optional in the layouts, so a null field is skipped.
		if (viewHolder.screenName != null) {
			viewHolder.screenName.setText(message.getUserName());
		}

		// Milliseconds are divided to seconds before formatting; for example, 90,500 ms becomes
		// 90.
		viewHolder.createTime.setText(PrettyDateUtils
			.makeShortDisplayTime(context, message.getCreatedAt().getTime() / 1000L));

		// GONE collapses the time frame, so a hidden time takes no space.
		viewHolder.timeFrame.setVisibility(message.hideTimeFrame ? View.GONE : View.VISIBLE);

		// Click and long-click handlers are replaced on each bind, so a recycled row reports its
		// current position.
		MessageAdapter.setLongClick(context, viewHolder.customView, position, listener);
		viewHolder.customView.setOnClickListener(new LocationClickListener(listener, position));
		
		/* 粗略地址信息的设置 */
		if (!TextUtils.isEmpty(message.getRough())) {
			// Made visible again explicitly, because a recycled row may have had this view hidden
			// for an earlier message.
			viewHolder.roughInfo.setVisibility(View.VISIBLE);
			viewHolder.roughInfo.setText(message.getRough());
		} else {
			// 地址信息丢失直接让该textView消失
			viewHolder.roughInfo.setVisibility(View.GONE);
		}
		/* 详细地址信息的设置 */
		viewHolder.detailInfo.setText(message.getDetail());

		// Runs only when both status views exist. A status other than Normal, Uploading or Failure
		// leaves both visibilities unchanged.
		if (viewHolder.uploadFailedMarker != null && viewHolder.uploadIndicator != null) {
			switch (message.message.getStatus()) {
				case PLTMessage.MessageStatus_Normal:
					viewHolder.uploadFailedMarker.setVisibility(View.INVISIBLE);
					viewHolder.uploadIndicator.setVisibility(View.INVISIBLE);
					break;
				case PLTMessage.MessageStatus_Uploading:
					viewHolder.uploadFailedMarker.setVisibility(View.INVISIBLE);
					viewHolder.uploadIndicator.setVisibility(View.VISIBLE);
					break;
				case PLTMessage.MessageStatus_Failure:
					viewHolder.uploadFailedMarker.setVisibility(View.VISIBLE);
					viewHolder.uploadIndicator.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
			}
		}
	}
}
