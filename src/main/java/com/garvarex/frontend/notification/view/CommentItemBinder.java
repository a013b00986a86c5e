/*
 * Builds and fills list rows for comment notifications. getOrCreateView reuses a row only if it is
 * already a comment row; otherwise it inflates one and stores a CommentItemHolder as its tag.
 * bindItem then sets the row's colors, story text, comments or commenters' label, video thumbnail
 * and "more" link from a CommentedNotification. It also routes clicks to the given
 * NotificationItemListener.
 */
package com.garvarex.frontend.notification.view;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivarex.uniuni.R;
import com.garvarex.frontend.notification.NotificationItemListener;
import com.garvarex.frontend.notification.model.CommentedNotification;
import com.garvarex.model.foundation.RSTNotification;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.GroupFlexibleView;

public class CommentItemBinder
{
	public static View getOrCreateView(Context context, View view)
	{
		// A recycled row of another layout fails the id check and is replaced by a fresh
		// inflation.
		if (view == null || view.getId() != R.id.notification_revert_adapter)
		{
			view = LayoutInflater.from(context).inflate(R.layout.notification_revert_adapter, null);
			
			CommentItemHolder holder = new CommentItemHolder();
			holder.itemView = view.findViewById(R.id.notification_revert_adapter);
			holder.storyText = (TextView)view.findViewById(R.id.notification_revert_story);
			holder.commentView = (GroupFlexibleView)view.findViewById(R.id.notification_revert_comment);
			// The text size is 15 converted to pixels by UIUtilities.
			holder.commentView.setTextSize(UIUtilities.getPixelValue(context, 15.0F));
			holder.moreText = (TextView)view.findViewById(R.id.notification_revert_more);
			holder.videoImage = (SimpleDraweeView)view.findViewById(R.id.notification_video_image);
			holder.videoContainer = (FrameLayout)view.findViewById(R.id.notification_video_image_container);
			
			view.setTag(holder);
		}
		
		return view;
	}
	
	public static void bindItem(CommentItemHolder holder, CommentedNotification notification, NotificationItemListener itemListener)
	{
		boolean read = notification.isRead();
		if (read)
		{
			holder.itemView.setBackgroundResource(R.drawable.notification_scadapter_read_background);
		} else {
			holder.itemView.setBackgroundResource(R.drawable.notification_scadapter_unread_background);
		}
		
		Resources resources = AppContext.getContext().getResources();
		holder.itemView.setSelected(true);
		holder.commentView.setTextColor(read ? resources.getColor(R.color.notification_sc_comment_read_text_color) : resources.getColor(R.color.notification_sc_comment_text_color));
		holder.storyText.setText(notification.getContent());
		// Reply rows list the comments themselves; all other types show one line naming the
		// commenters and the total count.
		if (TextUtils.equals(notification.getType(), "reply"))
		{
			holder.commentView.setComments(notification.getCommentList());
		} else {
			holder.commentView.setStatementName(notification.buildCommentersLabel());
		}
		
		// Any other story type leaves the video container as the recycled row had it.
		if (notification.getStoryType() == RSTNotification.kRSTStoryType_PicText)
		{
			holder.videoContainer.setVisibility(View.GONE);
		} else if (notification.getStoryType() == RSTNotification.kRSTStoryType_Video)
		{
			holder.videoImage.setImageURI(Uri.parse(notification.getTypeContent()));
			holder.videoContainer.setVisibility(View.VISIBLE);
		}
		
		// The "more" link appears only for unread reply rows holding 15 comments, and reports the
		// story as opened.
		if (notification.hasMoreComments())
		{
			holder.moreText.setVisibility(View.VISIBLE);
			holder.moreText.setOnClickListener(new MoreClickListener(itemListener, notification));
		} else {
			holder.moreText.setVisibility(View.GONE);
		}
		
		// Tapping the row reports it as read to the listener.
		holder.itemView.setOnClickListener(new ItemClickListener(itemListener, notification));
	}
}
