/*
 * Builds and fills list rows for link messages with the same obtain-then-bind steps as text rows.
 * obtainView keeps a recycled row only when its root id matches the left or right web layout for
 * the message's alignment; otherwise it inflates a new one tagged with a WebMessageViewHolder.
 * bindView fills the name, time, title, optional brief and thumbnail and shows the upload status.
 * It routes long clicks and taps on the custom view to the action listener at the row's position.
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
import com.garvarex.frontend.conversation.model.LinkMessage;
import com.garvarex.frontend.conversation.model.MessageAlignment;
import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.utils.PrettyDateUtils;
import com.garvarex.widget.NetworkImageView;

public class WebMessageViews {

	/**
	 * Left is checked before right, unlike text rows, with the same effect: a row is reused only
	 * when its id matches the message's side.
	 */
	public static View obtainView(Context context, View convertView,
			LinkMessage message) {
		if (convertView == null)
			return inflateView(message, context);

		if (message.getAlignment() == MessageAlignment.ViewAlignmentLeft
				&& convertView.getId() != R.id.conversation_webmessage_leftalign_id)
			return inflateView(message, context);

		if (message.getAlignment() == MessageAlignment.ViewAlginmentRight
				&& convertView.getId() != R.id.conversation_webmessage_rightalign_id)
			return inflateView(message, context);

		return convertView;
	}

	/**
	 * Inflating with a null parent means layout attributes on the layout's root are not applied
	 * against any parent here.
	 */
	private static View inflateView(LinkMessage message, Context context) {

		View convertView = null;
		if (message.getAlignment() == MessageAlignment.ViewAlignmentLeft) { 
			convertView = LayoutInflater.from(context).inflate(
					R.layout.conversation_listview_webmessage_leftalign_item,
					null);
		} else if (message.getAlignment() == MessageAlignment.ViewAlginmentRight) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.conversation_listview_webmessage_rightalign_item,
					null);
		}
		// bindView null-checks only the screen name and the two upload views; the thumbnail,
		// title, brief, time and custom views must exist in both web layouts.
		WebMessageViewHolder viewHolder = new WebMessageViewHolder();
		viewHolder.screenNameView = (TextView) convertView
				.findViewById(R.id.conversationScreenNameTextView);
		viewHolder.createTimeView = (TextView) convertView
				.findViewById(R.id.conversationMessageCreateTimeTextView);
		viewHolder.timeFrameLayout = convertView
				.findViewById(R.id.creatTimeFramelayout);
		viewHolder.customView = convertView
				.findViewById(R.id.conversationCustomView);
		viewHolder.thumbnailView = (NetworkImageView) convertView
				.findViewById(R.id.conversationWebThumbnailImageView);
		viewHolder.titleView = (TextView) convertView
				.findViewById(R.id.conversationWebTitle);
		viewHolder.briefView = (TextView) convertView
				.findViewById(R.id.conversationWebBrief);

		viewHolder.uploadIndicator = (ProgressBar) convertView
				.findViewById(R.id.conversationUploadIndicator);
		viewHolder.uploadFailedMarker = (ImageView) convertView
				.findViewById(R.id.conversationUploadFailedMarker);
		convertView.setTag(viewHolder);
		return convertView;
	}

	public static void bindView(WebMessageViewHolder viewHolder,
			LinkMessage message, Context context,
			MessageActionListener mlistener, int position) {
		if (viewHolder.screenNameView != null) {
			viewHolder.screenNameView.setText(message.getUserName());
		}
		viewHolder.createTimeView.setText(PrettyDateUtils.makeShortDisplayTime(
				context, message.getCreatedAt().getTime() / 1000));
		viewHolder.timeFrameLayout.setVisibility(message.hideTimeFrame ? View.GONE
				: View.VISIBLE);
		// Both the long click and the plain click go on customView, so the whole card reacts, not
		// just the title.
		MessageAdapter.setLongClick(context, viewHolder.customView, position,
				mlistener);
		// A new ItemClickListener replaces the earlier one on every bind, so a recycled row
		// reports the position of its current message.
		viewHolder.customView
				.setOnClickListener(new ItemClickListener(mlistener, position));
		viewHolder.titleView.setText(message.getTitle());
		// An empty or null brief hides the view with GONE so the title takes its space; a brief
		// hidden for an earlier message is shown again when the new brief has text.
		if(!TextUtils.isEmpty(message.getBrief()))
		{
			viewHolder.briefView.setVisibility(View.VISIBLE);
			viewHolder.briefView.setText(message.getBrief());
		}else{
			viewHolder.briefView.setVisibility(View.GONE);
		}
		// The thumbnail loads from the message's picture URL, with the placeholder drawable passed
		// in as well.
		MessageAdapter.loadMessageImage(context, message,
				viewHolder.thumbnailView , message.getPicUrl(),
				R.drawable.timeline_image_placeholder, false, 7);

		if (viewHolder.uploadFailedMarker != null
				&& viewHolder.uploadIndicator != null) {

			// 1 shows the upload progress, 2 the upload failure marker
			switch (message.message.getStatus()) {
			// Normal hides both markers; INVISIBLE keeps their space so the card does not shift.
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
			// Any other status leaves both markers' visibility unchanged.
			default:
				break;
			}
		}
	}
}
