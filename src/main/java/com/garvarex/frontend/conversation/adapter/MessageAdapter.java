/*
 * Feeds a list of conversation messages into a ListView, choosing one of ten row types from each
 * message's class and alignment. getView asks getItemViewType for the type, then hands the message
 * to the matching binder. The binder first obtains a view, reusing convertView when its layout
 * fits, and then fills the holder stored in the view's tag. Binders call back into the static
 * helpers here to attach the long-press handler and load images. An image comes from the
 * conversation image cache when present; otherwise a placeholder is shown and
 * ConversationImageCallback or PhotoImageCallback applies the bitmap later. The messages list is
 * held by reference.
 */
package com.garvarex.frontend.conversation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.garvarex.frontend.conversation.adapter.holder.CardMessageBinder;
import com.garvarex.frontend.conversation.adapter.holder.CardViewHolder;
import com.garvarex.frontend.conversation.adapter.holder.LocationMessageBinder;
import com.garvarex.frontend.conversation.adapter.holder.LocationViewHolder;
import com.garvarex.frontend.conversation.adapter.holder.PhotoMessageBinder;
import com.garvarex.frontend.conversation.adapter.holder.PhotoViewHolder;
import com.garvarex.frontend.conversation.adapter.holder.PromoteMessageBinder;
import com.garvarex.frontend.conversation.adapter.holder.PromoteViewHolder;
import com.garvarex.frontend.conversation.adapter.holder.TextMessageViewHolder;
import com.garvarex.frontend.conversation.adapter.holder.TextMessageViews;
import com.garvarex.frontend.conversation.adapter.holder.WebMessageViewHolder;
import com.garvarex.frontend.conversation.adapter.holder.WebMessageViews;
import com.garvarex.frontend.conversation.model.BaseMessage;
import com.garvarex.frontend.conversation.model.ImageMessage;
import com.garvarex.frontend.conversation.model.JsonMessage;
import com.garvarex.frontend.conversation.model.LinkMessage;
import com.garvarex.frontend.conversation.model.LocalMessage;
import com.garvarex.frontend.conversation.model.MessageAlignment;
import com.garvarex.frontend.conversation.model.TextMessage;
import com.garvarex.frontend.conversation.model.UserCardMessage;
import com.garvarex.model.foundation.PLTMessage;
import com.garvarex.model.utils.ImageUtil;
import com.garvarex.model.utils.TimelineUtils;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.NetworkImageView;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

	static final String TAG = MessageAdapter.class.getSimpleName();
	/**
	 * Raw list whose elements getItemViewType casts to BaseMessage; an element of any other class
	 * fails that cast.
	 */
	private ArrayList messages;
	private Context context;
	/**
	 * Passed to the binders on each getView call, except the promote binder, so a listener
	 * assigned later reaches only rows bound afterwards.
	 */
	public MessageActionListener listener;

	public MessageAdapter(ArrayList messages, Context context, MessageActionListener listener) {
		this.messages = messages;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position yields null instead of an IndexOutOfBoundsException.
		if (position < 0 || position >= messages.size()) {
			return null;
		}

		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must stay one above the largest value getItemViewType returns, which is 9, because
		// ListView keeps recycled views per type in the range 0 to count minus one.
		return 10;
	}

	@Override
	public int getItemViewType(int position) {
		// The instanceof checks run in this order, so a message that matches several classes takes
		// the first match. Within a pair, ViewAlignmentLeft gets the even type and any other
		// alignment gets the odd one; for example, a right-aligned ImageMessage gives 3.
		BaseMessage message = (BaseMessage) messages.get(position);
		int type;
		if (message instanceof LocalMessage) {
			/* 返回0(左侧msg)或者返回1(右侧msg) */
			type = message.getAlignment() == MessageAlignment.ViewAlignmentLeft ? 0 : 1;
		} else if (message instanceof ImageMessage) {
			/* 返回2(左侧image)或者返回3(右侧image) */
			type = message.getAlignment() == MessageAlignment.ViewAlignmentLeft ? 2 : 3;
		} else if (message instanceof UserCardMessage) {
			/* 返回4(左侧userCard)或者5(右侧userCard) */
			type = message.getAlignment() == MessageAlignment.ViewAlignmentLeft ? 4 : 5;
		} else if (message instanceof LinkMessage) {
			/* 返回6(webMessage), 不区分左右 */
			type = 6;
		} else if (message instanceof JsonMessage) {
			// JsonMessage rows are drawn as location rows: 7 for left alignment, 8 for any other.
			type = message.getAlignment() == MessageAlignment.ViewAlignmentLeft ? 7 : 8;
		} else if (message instanceof TextMessage) {
			// TextMessage rows are drawn by the promote binder, with no left or right variant.
			type = 9;
		} else {
			// A message class not listed above fails here, before getView is reached.
			throw new RuntimeException("this Message Type have not process");
		}

		return type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//计算当前要显示的item的类型
		int viewType = getItemViewType(position);
		
		Object entity = getItem(position);
		
		View view;
		//依据返回的类型进行显示
		switch(viewType){
		// Each pair shares one case because the binder picks the left or right layout from the
		// message alignment. The view is obtained before binding because the holder is read from
		// the tag set at inflation.
		case 0:
		case 1:
	 		view = TextMessageViews.obtainView(context, convertView, (LocalMessage)entity);
			TextMessageViewHolder holder = (TextMessageViewHolder)view.getTag();
			TextMessageViews.bindView(holder, (LocalMessage)entity, context, listener,position);
			
			break;
		case 2:
		case 3:
			view = PhotoMessageBinder.getPhotoView(context, convertView, (ImageMessage)entity);
			PhotoViewHolder photoHolder = (PhotoViewHolder)view.getTag();
			PhotoMessageBinder.bindPhotoView(photoHolder, (ImageMessage)entity, context, listener, position);
			break;
		case 4:
		case 5:
			view = CardMessageBinder.getCardView(context, convertView, (UserCardMessage)entity);
			CardViewHolder cardHolder = (CardViewHolder)view.getTag();
			CardMessageBinder.bindCardView(cardHolder, (UserCardMessage)entity, context, listener, position);
			break;
		case 6:
			view = WebMessageViews.obtainView(context, convertView, (LinkMessage)entity);
			WebMessageViewHolder webHolder = (WebMessageViewHolder)view.getTag();
			WebMessageViews.bindView(webHolder, (LinkMessage)entity, context, listener, position);
			break;
		case 7:
		case 8:
			view = LocationMessageBinder.getLocationView(context, convertView, (JsonMessage)entity);
			LocationViewHolder locationHolder = (LocationViewHolder)view.getTag();
			LocationMessageBinder.bindLocationView(locationHolder, (JsonMessage)entity, context, listener, position);
			break;
		case 9:
			// Promote rows get no listener or position, so they have no click or long-press
			// handling.
			view = PromoteMessageBinder.getPromoteView(context, convertView);
			PromoteViewHolder promoteHolder = (PromoteViewHolder) view.getTag();
			PromoteMessageBinder.bindPromoteView(context, promoteHolder, (TextMessage) entity);
			break;
		default:
			throw new RuntimeException("this Message Type have not process");
		}
		
		return view;
	}

	/**
	 * Replaces any earlier long-click listener on the view, so a recycled row reports its new
	 * position. A null view is skipped.
	 */
	public static void setLongClick(Context context, View view, int position, 
		MessageActionListener listener) {
		if (view != null) {
			view.setOnLongClickListener(new ItemLongClickListener(listener, position));
		}
	}

	/**
	 * Shows a message image at once when it is cached. Otherwise it shows the placeholder and
	 * starts a load whose callback applies the same clip and rounding.
	 */
	public static void loadMessageImage(Context context, BaseMessage message, 
		NetworkImageView imageView, String url, int placeholder, 
		boolean circle, int radius) {

		// Set first, so an earlier pending callback for this recycled view sees a different URL
		// and drops its bitmap.
		imageView.setImageUrl(url);
		Bitmap bm = TimelineUtils.cachedConversationImage(url, 
			message.message.getConsUuid(), message.message.getLocalId());

		// On the cached path, the black-edge clip for circle runs before rounding by radius.
		if (bm != null) {
			if (circle) {
				bm = ImageUtil.clipBitmapBlackEdge(bm);
			} 

			Bitmap rounded = ImageUtil.getRoundedBitmap(bm, radius);
			imageView.setImageBitmap(rounded);

		} else {

			// A placeholder of 0 means none, so the view keeps its previous image until the load
			// completes.
			if (placeholder != 0) {
				imageView.setImageDrawable(context.getResources().getDrawable(placeholder));
			}

			// The load uses the same url, getConsUuid and getLocalId values as the cache lookup
			// above.
			TimelineUtils.loadConversationImage(url,
				message.message.getConsUuid(), message.message.getLocalId(),
				new ConversationImageCallback(url, imageView, circle, radius));
		}
	}

	/**
	 * Works like loadMessageImage, but for photo thumbnails. The URL comes from the message,
	 * rounding uses the thumbnail size, and the placeholder is set with no zero check.
	 */
	public static void loadPhotoImage(Context context, ImageMessage message, 
		NetworkImageView imageView, int placeholder, 
		boolean circle, int radius) {
		
		String url = message.getThumbnailUrl();
		imageView.setImageUrl(url);
		Bitmap bm = TimelineUtils.cachedConversationImage(url,
			message.message.getConsUuid(), message.message.getLocalId());

		if (bm != null) {
			if (circle) {
				bm = ImageUtil.clipBitmapBlackEdge(bm);
			} 

			// Rounded to the message's thumbnail size, the same size resizePhotoView gives the
			// view before this call.
			Bitmap rounded = ImageUtil.getWHRoundedBitmap(bm, radius, message.getThumbnailSize());
			imageView.setImageBitmap(rounded);

			// Only failed messages have the view resized to the rounded bitmap, with each side
			// passed through UIUtilities.getPixelValue. The cast requires the view's parent to be
			// a FrameLayout.
			if (message.message.getStatus() == PLTMessage.MessageStatus_Failure) {
				// match the view size to the rounded bitmap
				FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams)imageView.getLayoutParams();
				layoutParam.width = UIUtilities.getPixelValue(context, rounded.getWidth());
				layoutParam.height= UIUtilities.getPixelValue(context, rounded.getHeight());
				imageView.setLayoutParams(layoutParam);
			}

		} else {
			// load image placeholder
			imageView.setImageDrawable(context.getResources().getDrawable(placeholder));
			// load the photo from web
			TimelineUtils.loadConversationImage(url,
				message.message.getConsUuid(), message.message.getLocalId(),
				new PhotoImageCallback(url, imageView, circle, radius, message));
		}
	}

}
