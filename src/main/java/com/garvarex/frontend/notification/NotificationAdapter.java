/*
 * Backs the notification list with two lists: unread rows come first, then read rows, followed by
 * a footer row. Stored RSTNotification records become SystemNotification or CommentedNotification
 * rows. Comment records that share topic, story, read state and type collapse into one row, and
 * the absorbed record is deleted from storage. markItemRead moves a row from the unread list to
 * the front of the read list, or folds it into a matching read row. CommentItemBinder and
 * SystemItemBinder bind the rows and receive the listener for user actions.
 */
package com.garvarex.frontend.notification;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.notification.model.CommentedNotification;
import com.garvarex.frontend.notification.model.SystemNotification;
import com.garvarex.frontend.notification.view.CommentItemBinder;
import com.garvarex.frontend.notification.view.CommentItemHolder;
import com.garvarex.frontend.notification.view.SystemItemBinder;
import com.garvarex.frontend.notification.view.SystemItemHolder;
import com.garvarex.model.foundation.RSTNotification;
import com.garvarex.widget.RefreshView.PullToRefreshBaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotificationAdapter extends PullToRefreshBaseAdapter {
	/**
	 * Rows occupy positions 0 to size-1 of the list; readItems follows them.
	 */
	private ArrayList unreadItems = new ArrayList();
	private ArrayList readItems = new ArrayList();
	/**
	 * Handed to every bound row; the listener set last replaces any earlier one.
	 */
	private NotificationItemListener listener;

	public NotificationAdapter(Context context) {
		super(context);
	}

	public void setListener(NotificationItemListener listener) {
		this.listener = listener;
	}

	/**
	 * Expects RSTNotification elements; any other element type throws ClassCastException.
	 */
	public void addUnread(List notifications) {
		Iterator iter = notifications.iterator();
		while (iter.hasNext()) {
			RSTNotification notification = (RSTNotification) iter.next();
			// New rows are placed by their own status, not by which method received them. Only the
			// merge search is limited to the list this method names.
			if (TextUtils.equals(notification.getType(), "system"))
				addSystemNotification(notification, false);
			else
				mergeNotification(notification, this.unreadItems);
		}

		notifyDataSetChanged();
	}

	/**
	 * Appends in the given order, so successive pages extend the read list at its end.
	 */
	public void addRead(List notifications) {
		Iterator iter = notifications.iterator();
		while (iter.hasNext()) {
			RSTNotification notification = (RSTNotification) iter.next();
			if (TextUtils.equals(notification.getType(), "system"))
				addSystemNotification(notification, false);
			else
				mergeNotification(notification, this.readItems);
		}

		notifyDataSetChanged();
	}

	/**
	 * Accepts a CommentedNotification or a SystemNotification; anything else throws
	 * ClassCastException in the system branch. Items already marked read are ignored.
	 */
	public void markItemRead(Object item) {
		if ((item instanceof CommentedNotification)) {
			CommentedNotification storyItem = (CommentedNotification) item;
			if (storyItem.isRead()) {
				return;
			}
			// Removed from the unread list first so the row cannot appear twice.
			this.unreadItems.remove(item);

			// Fold the comments into an already read item of the same story and type, if any
			boolean merged = false;
			Iterator iter = this.readItems.iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				// A match needs equal story and topic IDs, a read target and the same type. For
				// example, an unread comment on story 5 folds into the read row for story 5 of the
				// same type. Only the first match is used.
				if (((obj instanceof CommentedNotification))
						&& (((CommentedNotification) obj).getStoryId() == storyItem.getStoryId())
						&& (((CommentedNotification) obj).getTopicId() == storyItem.getTopicId())
						&& (((CommentedNotification) obj).isRead())
						&& (TextUtils.equals(((CommentedNotification) obj).getType(), storyItem.getType()))) {
					((CommentedNotification) obj).appendComments(storyItem.getComments());
					// The folded record is deleted from storage. The matched read row now carries
					// its comments, and the unread row object is discarded.
					RSTNotification.removeNotification(storyItem.getSerialNo());
					merged = true;
					break;
				}
			}

			// Without a match, the row is flagged read and put at the top of the read list.
			if (!merged) {
				storyItem.setRead(true);
				this.readItems.add(0, item);
			}
		} else {
			SystemNotification systemItem = (SystemNotification) item;
			if (systemItem.isRead()) {
				return;
			}
			// A system record is deleted from storage as soon as it is read, while its row stays
			// in the read list.
			RSTNotification.removeNotification(systemItem.getSerialNo());
			this.unreadItems.remove(item);
			systemItem.setRead(true);
			this.readItems.add(0, item);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getDataCount() {
		// Total of both lists; getDataItem maps positions across this range.
		return this.unreadItems.size() + this.readItems.size();
	}

	@Override
	public long getDataItemId(int position) {
		// Position doubles as the ID, so IDs shift when rows are inserted or moved.
		return position;
	}

	@Override
	public Object getDataItem(int position) {
		int unreadCount = this.unreadItems.size();
		// For example, with 3 unread rows, position 4 maps to readItems index 1.
		if (position < unreadCount) {
			return this.unreadItems.get(position);
		}
		return this.readItems.get(position - unreadCount);
	}

	@Override
	public int getFooterViewType() {
		// Type 2 keeps the footer apart from data types 0 (comment) and 1 (system).
		return 2;
	}

	@Override
	public int getDataViewType(int position) {
		// Any item that is not a CommentedNotification is bound as a system row.
		return (getDataItem(position) instanceof CommentedNotification) ? 0 : 1;
	}

	@Override
	public View getDataView(int position, View convertView, ViewGroup parent) {
		if (getDataViewType(position) == 0) {
			convertView = CommentItemBinder.getOrCreateView(getContext(), convertView);
			CommentItemBinder.bindItem((CommentItemHolder) convertView.getTag(),
					(CommentedNotification) getDataItem(position), this.listener);
		} else {
			convertView = SystemItemBinder.getOrCreateView(getContext(), convertView);
			SystemItemBinder.bindItem((SystemItemHolder) convertView.getTag(), (SystemNotification) getDataItem(position),
					this.listener);
		}

		return convertView;
	}

	@Override
	public View getFooterView(View convertView) {
		// Reuses a recycled view only if its root carries the footer layout's ID; otherwise it
		// inflates a fresh one.
		if ((convertView == null) || (convertView.getId() != R.id.sc_notification_load_more_adapter)) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.sc_notification_load_more_adapter, null);
		}

		bindFooterView(convertView);
		return convertView;
	}

	/**
	 * While isShowingNoMore() is false, the spinner shows. Once it is true, the "no more" text
	 * shows only if the completion alert is on; otherwise nothing shows.
	 */
	private void bindFooterView(View convertView) {
		TextView titleview = (TextView) convertView.findViewById(R.id.sc_notification_load_more_title);
		ProgressBar progressbar = (ProgressBar) convertView.findViewById(R.id.loading_adapter_progressbar);
		boolean isShowingNoMore = isShowingNoMore();
		boolean isShowCompletionAlert = isShowCompletionAlert();
		if (isShowingNoMore) {
			titleview.setVisibility(View.VISIBLE);
			progressbar.setVisibility(View.GONE);
			if (isShowCompletionAlert) {
				titleview.setText(isShowingNoMore ? R.string.no_more_notification : R.string.see_more_read_notification);
				titleview.setTextColor(isShowingNoMore ? getContext().getResources().getColor(R.color.notification_nmore_text_color)
						: getContext().getResources().getColor(R.color.notification_more_text_color));
			} else {
				titleview.setVisibility(View.GONE);
			}
		} else {
			titleview.setVisibility(View.GONE);
			progressbar.setVisibility(View.VISIBLE);
		}
	}

	private void addSystemNotification(RSTNotification notification, boolean isNew) {
		SystemNotification item = new SystemNotification(notification);
		// Unread status goes to unreadItems; every other status goes to readItems.
		if (notification.getStatus() == RSTNotification.kReadStatus_Unread)
			insertItem(this.unreadItems, item, isNew);
		else
			insertItem(this.readItems, item, isNew);
	}

	private void addCommentedNotification(RSTNotification notification, boolean isNew) {
		CommentedNotification item = new CommentedNotification(notification);
		if (notification.getStatus() == RSTNotification.kReadStatus_Unread)
			insertItem(this.unreadItems, item, isNew);
		else
			insertItem(this.readItems, item, isNew);
	}

	/**
	 * A match appends the comments to the existing row and deletes the merged stored record;
	 * otherwise a new CommentedNotification is added at the end.
	 */
	private void mergeNotification(RSTNotification notification, ArrayList items) {
		boolean merged = false;
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (!(obj instanceof CommentedNotification))
				continue;

			CommentedNotification existingItem = (CommentedNotification) obj;
			if ((existingItem.getTopicId() == notification.getTopicId())
					&& (existingItem.getStoryId() == notification.getStoryId())
					&& (existingItem.isRead() == (notification.getStatus() == RSTNotification.kReadStatus_Read))
					&& (TextUtils.equals(existingItem.getType(), notification.getType()))) {
				existingItem.appendComments(notification.getComments());
				RSTNotification.removeNotification(notification.getSerialNo());
				merged = true;
				break;
			}
		}

		if (!merged)
			addCommentedNotification(notification, false);
	}

	/**
	 * Each call here passes isNew as false, so rows are always appended; true would put them at
	 * the front.
	 */
	private void insertItem(ArrayList items, Object item, boolean isNew) {
		if (isNew)
			items.add(0, item);
		else
			items.add(item);
	}

	/**
	 * Empties both lists without notifying the list view, so callers must add items or call
	 * notifyDataSetChanged afterwards.
	 */
	public void clear() {
		this.unreadItems.clear();
		this.readItems.clear();
	}
}
