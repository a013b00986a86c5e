/*
 * Builds and fills list rows for image messages. getPhotoView reuses convertView only when its id
 * matches the layout for the message's alignment; otherwise inflatePhotoView inflates the left or
 * right layout and tags it with a PhotoViewHolder. bindPhotoView sizes the thumbnail from the
 * message and starts the image load through MessageAdapter.loadPhotoImage. It then attaches the
 * click handlers and shows the upload state. Because the holder comes from the tag, getPhotoView
 * has to run first.
 */
package com.garvarex.frontend.conversation.adapter.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.conversation.adapter.MessageActionListener;
import com.garvarex.frontend.conversation.adapter.MessageAdapter;
import com.garvarex.frontend.conversation.model.ImageMessage;
import com.garvarex.frontend.conversation.model.MessageAlignment;
import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.utils.PrettyDateUtils;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.NetworkImageView;

public class PhotoMessageBinder {

	public static View getPhotoView(Context context, View convertView, ImageMessage message) {
		View itemView = convertView;

		// A left row is never reused for a right message, or the reverse. An alignment that is
		// neither value returns a non-null convertView as is.
		if ((itemView == null)
			|| ((message.getAlignment() == MessageAlignment.ViewAlginmentRight)
				&& (convertView.getId() != R.id.conversation_photomessage_rightalign_id))
			|| ((message.getAlignment() == MessageAlignment.ViewAlignmentLeft)
				&& (convertView.getId() != R.id.conversation_photomessage_leftalign_id))) {

			itemView = inflatePhotoView(message, context);
		}

		return itemView;
	}

	private static View inflatePhotoView(ImageMessage message, Context context) {
		View itemView = null;

		if (message.getAlignment() == MessageAlignment.ViewAlginmentRight) {
			// Inflated with a null parent, so the root's layout attributes are not resolved
			// against a container.
			itemView = LayoutInflater.from(context).inflate(
				R.layout.conversation_listview_photomessage_rightalign_item, null);

		} else if (message.getAlignment() == MessageAlignment.ViewAlignmentLeft) {
			itemView = LayoutInflater.from(context)
				.inflate(R.layout.conversation_listview_photomessage_leftalign_item, null);
		}

		// Views are looked up once here, and those missing from the chosen layout stay null in the
		// holder.
		PhotoViewHolder viewHolder = new PhotoViewHolder();

		viewHolder.screenName = ((TextView)itemView.findViewById(R.id.conversationScreenNameTextView));
		viewHolder.createTime = ((TextView) itemView.findViewById(R.id.conversationMessageCreateTimeTextView));
		viewHolder.timeFrame = itemView.findViewById(R.id.creatTimeFramelayout);

		viewHolder.thumbnail = ((NetworkImageView) itemView.findViewById(R.id.conversationMessageThumbnailImageView));
		viewHolder.customView = itemView.findViewById(R.id.conversationCustomView);

		viewHolder.uploadIndicator = ((ProgressBar) itemView
			.findViewById(R.id.conversationUploadIndicator));
		viewHolder.uploadFailedMarker = ((ImageView) itemView
			.findViewById(R.id.conversationUploadFailedMarker));

		itemView.setTag(viewHolder);

		return itemView;
	}

	public static void resizePhotoView(PhotoViewHolder viewHolder, ImageMessage message, Context context) {

		// The cast requires the thumbnail's parent to be a FrameLayout.
		FrameLayout.LayoutParams photo_layout = (FrameLayout.LayoutParams) viewHolder.thumbnail.getLayoutParams();
		// Each side of the message's thumbnail size is converted through
		// UIUtilities.getPixelValue.
		photo_layout.width = UIUtilities.getPixelValue(context, message.getThumbnailSize().x);
		photo_layout.height = UIUtilities.getPixelValue(context, message.getThumbnailSize().y);
		viewHolder.thumbnail.setLayoutParams(photo_layout);
	}

	public static void bindPhotoView(PhotoViewHolder viewHolder, ImageMessage message, 
			Context context, MessageActionListener listener, int position) {

		// The name view may be absent from the layout, leaving the field null.
		if (viewHolder.screenName != null) {
			viewHolder.screenName.setText(message.getUserName());
		}

		// Milliseconds are divided to seconds; for example, 90,500 ms becomes 90.
		viewHolder.createTime.setText(PrettyDateUtils
			.makeShortDisplayTime(context, message.getCreatedAt().getTime() / 1000L));

		viewHolder.timeFrame.setVisibility(message.hideTimeFrame ? View.GONE : View.VISIBLE);

		// Sized before loading, so both the placeholder and the later bitmap are laid out at the
		// thumbnail size.
		resizePhotoView(viewHolder, message, context);
		// Passes the image placeholder, no circle clip and a corner radius of 1 * 7 = 7.
		MessageAdapter.loadPhotoImage(context, message, viewHolder.thumbnail, R.drawable.timeline_image_placeholder, false, 1 * 7);
		
		// Handlers are replaced on every bind, so a recycled row reports its current position.
		MessageAdapter.setLongClick(context, viewHolder.customView, position, listener);
		viewHolder.customView.setOnClickListener(new PhotoClickListener(listener, position));
		
		// Upload state is shown only when both views exist. An unlisted status leaves their
		// visibilities unchanged.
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
