/*
 * Builds and fills list rows for local text messages. obtainView keeps a recycled row only when
 * its root id matches the layout for the message's alignment; otherwise it inflates the left or
 * right layout and stores a new TextMessageViewHolder as the view's tag. That holder is what
 * bindView takes. bindView writes the sender name, short display time, linkified and
 * emoji-converted content and upload status into the holder's views, and sends long clicks to the
 * action listener.
 */
package com.garvarex.frontend.conversation.adapter.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.conversation.adapter.MessageActionListener;
import com.garvarex.frontend.conversation.adapter.MessageAdapter;
import com.garvarex.frontend.conversation.model.LocalMessage;
import com.garvarex.frontend.conversation.model.MessageAlignment;
import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.emoji.EmojiParser;
import com.garvarex.model.utils.PrettyDateUtils;
import com.garvarex.model.utils.RichTextUtils;

public class TextMessageViews {

	public static View obtainView(Context context, View convertView,
			LocalMessage message) {
		if (convertView == null)
			return inflateView(message, context);

		// The root id tells which layout a recycled row came from; for example, a left-aligned row
		// handed in for a right-aligned message fails this check and a fresh right layout is
		// inflated.
		if (message.getAlignment() == MessageAlignment.ViewAlginmentRight
				&& convertView.getId() != R.id.conversation_textmessage_rightalign_id)
			return inflateView(message, context);

		if (message.getAlignment() == MessageAlignment.ViewAlignmentLeft
				&& convertView.getId() != R.id.conversation_textmessage_leftalign_id)
			return inflateView(message, context);

		return convertView;
	}

	/**
	 * Inflating with a null parent means layout attributes on the layout's root are not applied
	 * against any parent here.
	 */
	private static View inflateView(LocalMessage message, Context context) {

		View convertView = null;
		if (message.getAlignment() == MessageAlignment.ViewAlginmentRight) {
			convertView = LayoutInflater
					.from(context)
					.inflate(
							R.layout.conversation_listview_textmessage_rightalign_item,
							null);
		} else if (message.getAlignment() == MessageAlignment.ViewAlignmentLeft) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.conversation_listview_textmessage_leftalign_item,
					null);
		}
		// bindView null-checks only the screen name and the two upload views, so a layout may omit
		// those; the other views are used unconditionally and must exist in both layouts.
		TextMessageViewHolder viewHolder = new TextMessageViewHolder();
		viewHolder.screenNameView = (TextView) convertView
				.findViewById(R.id.conversationScreenNameTextView);
		viewHolder.createTimeView = (TextView) convertView
				.findViewById(R.id.conversationMessageCreateTimeTextView);
		viewHolder.timeFrameLayout = convertView
				.findViewById(R.id.creatTimeFramelayout);
		viewHolder.contentView = (TextView) convertView
				.findViewById(R.id.conversationTextMessageContent);
		viewHolder.customView = convertView
				.findViewById(R.id.conversationCustomView);
		viewHolder.uploadIndicator = (ProgressBar) convertView
				.findViewById(R.id.conversationUploadIndicator);
		viewHolder.uploadFailedMarker = (ImageView) convertView
				.findViewById(R.id.conversationUploadFailedMarker);
		// The holder stored as the tag is what bindView later receives for this row.
		convertView.setTag(viewHolder);
		return convertView;
	}

	/**
	 * Sets text and visibility on the row's views from message, so a recycled row takes the new
	 * message's values.
	 */
	public static void bindView(TextMessageViewHolder viewHolder,
			LocalMessage message, Context context,
			MessageActionListener mlistener, int position) {

		if (viewHolder.screenNameView != null) {
			viewHolder.screenNameView.setText(message.getUserName());
		}
		// Date.getTime is in milliseconds and is divided by 1000 to pass seconds; for example
		// 1,500,000 ms becomes 1500.
		viewHolder.createTimeView.setText(PrettyDateUtils.makeShortDisplayTime(
				context, message.getCreatedAt().getTime() / 1000));
		// GONE, unlike INVISIBLE, removes the time header from layout so the row collapses around
		// it.
		viewHolder.timeFrameLayout.setVisibility(message.hideTimeFrame ? View.GONE
				: View.VISIBLE);
		// Links are added first, then their underlines stripped, then emoji converted; the cast
		// relies on addLinksHtmlAware returning a Spannable.
		Spannable text = (Spannable) RichTextUtils.addLinksHtmlAware(message
				.getContent());
		text = RichTextUtils.stripUnderlines(context, text);
		java.lang.CharSequence charSequence  = EmojiParser.getInstance(context)
				.convertToHtml(text,context);
		
		viewHolder.contentView.setText(charSequence);
		// LinkMovementMethod makes the link spans in the content react to taps.
		viewHolder.contentView.setMovementMethod(LinkMovementMethod
				.getInstance());
		// The long click carries the row position so the listener can find the message.
		MessageAdapter.setLongClick(context, viewHolder.contentView, position,
				mlistener);

		if (viewHolder.uploadFailedMarker != null
				&& viewHolder.uploadIndicator != null) {
			// 1 shows the upload progress, 2 the upload failure marker
			switch (message.message.getStatus()) {
			// Normal hides both markers; INVISIBLE keeps their space so the bubble does not shift.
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
