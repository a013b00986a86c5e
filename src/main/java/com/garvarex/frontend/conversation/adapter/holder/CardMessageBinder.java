/*
 * Builds and fills list rows for user card messages. getCardView reuses convertView only when its
 * id matches the layout expected for the message's alignment; otherwise inflateCardView inflates
 * the left or right layout and stores a CardViewHolder as its tag. bindCardView then reads that
 * holder and sets the name, time, card text, avatar, click handlers and upload state. getCardView
 * must run before bindCardView on the same view, because the holder comes from the tag.
 */
package com.garvarex.frontend.conversation.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.conversation.adapter.MessageActionListener;
import com.garvarex.frontend.conversation.adapter.MessageAdapter;
import com.garvarex.frontend.conversation.model.MessageAlignment;
import com.garvarex.frontend.conversation.model.UserCardMessage;
import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.utils.PrettyDateUtils;
import com.garvarex.model.utils.TimelineUtils;
import com.garvarex.widget.NetworkImageView;

public class CardMessageBinder {
	public static View getCardView(Context context, View convertView, UserCardMessage message) {
		View itemView = convertView;

		// A left row is never reused for a right message, or the reverse. If the alignment is
		// neither value, a non-null convertView is returned unchanged.
		if ((itemView == null)
			|| ((message.getAlignment() == MessageAlignment.ViewAlginmentRight)
				&& (convertView.getId() != R.id.conversation_cardmessage_rightalign_id))
			|| ((message.getAlignment() == MessageAlignment.ViewAlignmentLeft)
				&& (convertView.getId() != R.id.conversation_cardmessage_leftalign_id))) {

			itemView = inflateCardView(message, context);
		}

		return itemView;
	}

	private static View inflateCardView(UserCardMessage message, Context context) {
		View itemView = null;

		if (message.getAlignment() == MessageAlignment.ViewAlginmentRight) {
			// Inflated with a null parent, so the root's layout attributes are not resolved
			// against a container.
			itemView = LayoutInflater.from(context).inflate(
				R.layout.conversation_listview_cardmessage_rightalign_item, null);

		} else if (message.getAlignment() == MessageAlignment.ViewAlignmentLeft) {
			itemView = LayoutInflater.from(context)
				.inflate(R.layout.conversation_listview_cardmessage_leftalign_item, null);
		}

		// All lookups run once here, so binding needs no findViewById. A view missing from the
		// chosen layout is stored as null.
		CardViewHolder viewHolder = new CardViewHolder();

		viewHolder.screenName = ((TextView)itemView.findViewById(R.id.conversationScreenNameTextView));
		viewHolder.createTime = ((TextView) itemView.findViewById(R.id.conversationMessageCreateTimeTextView));
		viewHolder.timeFrame = itemView.findViewById(R.id.creatTimeFramelayout);

		viewHolder.thumbnail = ((NetworkImageView) itemView.findViewById(R.id.conversationMessageThumbnailImageView));
		viewHolder.cardTitle = ((TextView) itemView.findViewById(R.id.conversationCardTitleTextView));
		viewHolder.cardDetail = ((TextView) itemView.findViewById(R.id.conversationCardDetailTextView));
		viewHolder.customView = itemView.findViewById(R.id.conversationCustomView);

		viewHolder.uploadIndicator = ((ProgressBar) itemView
			.findViewById(R.id.conversationUploadIndicator));
		viewHolder.uploadFailedMarker = ((ImageView) itemView
			.findViewById(R.id.conversationUploadFailedMarker));

		itemView.setTag(viewHolder);

		return itemView;
	}

	public static void bindCardView(CardViewHolder viewHolder, UserCardMessage message, 
			Context context, MessageActionListener listener, int position) {

		// Guarded because the inflated layout may lack the name view, which leaves the field null.
		if (viewHolder.screenName != null) {
			viewHolder.screenName.setText(message.getUserName());
		}

		// The timestamp is divided from milliseconds to whole seconds; for example, 90,500 ms
		// becomes 90.
		viewHolder.createTime.setText(PrettyDateUtils
			.makeShortDisplayTime(context, message.getCreatedAt().getTime() / 1000L));

		// GONE rather than INVISIBLE, so a hidden time frame takes no space in the row.
		viewHolder.timeFrame.setVisibility(message.hideTimeFrame ? View.GONE : View.VISIBLE);

		viewHolder.cardTitle.setText(message.getScreenName());
		viewHolder.cardDetail.setText(message.getIntroduction());
		TimelineUtils.setAvatarImageView(Integer.valueOf(message.getUid()),
				message.getAvatarUrl(), viewHolder.thumbnail);

		// Both handlers are set again on every bind, so a recycled row reports the position of its
		// current message.
		MessageAdapter.setLongClick(context, viewHolder.customView, position, listener);
		viewHolder.customView.setOnClickListener(new CardClickListener(listener, position));
		
		// Upload state is shown only when both views exist. Normal hides both, Uploading shows the
		// progress bar, Failure shows the marker, and any other status leaves both as they were.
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
