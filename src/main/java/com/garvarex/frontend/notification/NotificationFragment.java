/*
 * Embeds the notification list in a fragment and rebuilds it on every resume. The adapter is
 * cleared, all unread notifications are loaded, and then the first page of ten read ones.
 * loadedCount tracks how many records this refresh pulled in. If it stays zero, an empty-state
 * footer with an image and a message is attached; otherwise any such footer is removed. Later
 * pages arrive through FragmentLoadMoreListener, and row actions come through
 * FragmentItemListener, which opens DetailStoryActivity for story rows.
 */
package com.garvarex.frontend.notification;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.hot.DetailStoryActivity;
import com.garvarex.frontend.notification.model.CommentedNotification;
import com.garvarex.model.foundation.RSTNotification;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.topic.RSTComment;
import com.garvarex.model.topic.RSTStory;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends Fragment {
	NotificationAdapter adapter;
	private int nextSerialNo = 0;
	/**
	 * Counts records fetched since the last refresh, both unread and read; only refreshData resets
	 * it.
	 */
	private int loadedCount = 0;
	/**
	 * Empty-state footer; it is kept so that a later refresh can remove it.
	 */
	private ViewGroup footerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.notification_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume rebuilds the list from storage, so changes made while the
		// fragment was away show up.
		refreshData();
	}

	private void initViews() {
		initList();
	}

	private void initList() {
		ListView listView = (ListView) getView().findViewById(R.id.notification_list);
		adapter = new NotificationAdapter(getActivity());

		adapter.setListener(new FragmentItemListener(this));
		adapter.setListener(new FragmentLoadMoreListener(this));
		listView.setAdapter(adapter);
	}

	private void refreshData() {
		// Clearing first keeps rows from being duplicated, since the add methods only append. The
		// paging cursor is overwritten by the refresh load below.
		adapter.clear();
		loadedCount = 0;
		loadUnreadNotifications();
		emptyHook();
		loadNotifications(true);

		ListView listView = (ListView) getView().findViewById(R.id.notification_list);
		// Decided after both loads. For example, 0 unread and 0 read records add the empty footer
		// once, and a later refresh that finds records removes it.
		if (loadedCount == 0) {
			if (listView.getFooterViewsCount() == 0) {
				addFooter(listView);
			}
		} else {
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(footerView);
			}
		}
	}

	private void emptyHook() {

	}

	private void loadUnreadNotifications() {
		List notifications = RSTNotification.loadUnreadNotifications();
		adapter.addUnread(notifications);
		loadedCount += notifications.size();
	}

	void loadNotifications(boolean isRefresh) {
		List notifications;
		if (isRefresh) {
			notifications = RSTNotification.loadHasReadNotifications(10);
		} else {
			// Also calls finishLoadMore here, so a pending load-more ends even though no query is
			// made.
			if (nextSerialNo == -1) {
				adapter.finishLoadMore();
				adapter.showNoMoreFooter();
				return;
			}

			notifications = RSTNotification.loadHasReadNotifications(this.nextSerialNo, 10);
			adapter.finishLoadMore();
		}

		// Same paging rule as NotificationActivity: exactly 10 results keep the last serial number
		// as the cursor, and fewer set it to -1.
		this.nextSerialNo = (notifications.size() == 10 ? ((RSTNotification) notifications
				.get(notifications.size() - 1)).getSerialNo() : -1);
		adapter.addRead(notifications);

		loadedCount += notifications.size();
		// The completion text is enabled only once at least one record has loaded, so an empty
		// list shows just the empty-state footer.
		adapter.setShowCompletionAlert(loadedCount == 0 ? false : true);

		if (nextSerialNo == -1) {
			adapter.showNoMoreFooter();
			adapter.notifyDataSetChanged();
		}
	}

	void openDetail(CommentedNotification notification) {
		Intent intent = new Intent(getActivity(), DetailStoryActivity.class);

		ArrayList commentList = notification.getCommentList();
		// Takes the last comment in the list, where NotificationActivity takes the first; an empty
		// list throws.
		RSTComment comment = (RSTComment) commentList.get(commentList.size() - 1);

		intent.putExtra("DetailStoryActivity.EXTRA_COMMENT_ID",
				TextUtils.isEmpty(comment.getCommentId()) ? "" : comment.getCommentId());

		RSTStory story = new RSTStory();
		story.getTopic().setTopicId(notification.getTopicId());
		story.setStoryId(notification.getStoryId());
		story.setTextContent(notification.getContent());
		intent.putExtra("DetailStoryActivity.EXTRA_STROY", story);

		startActivity(intent);
	}

	private void addFooter(ListView listView) {
		int screenHeight = AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
		footerView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.footerview_hot, null);

		ImageView remindImageView = (ImageView) footerView.findViewById(R.id.remind_imageview);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Pushes the image down by a quarter of the screen height less 104 pixels. For example, a
		// screen 1920 px tall gives a 376 px top margin.
		params.setMargins(0, (screenHeight / 4) - 104, 0, 0);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		remindImageView.setLayoutParams(params);
		remindImageView.setImageDrawable(getActivity().getResources().getDrawable(
				R.drawable.exception_no_remind_image));

		TextView remindTextView = (TextView) footerView.findViewById(R.id.remind_label);
		remindTextView.setText(getResources().getText(R.string.exceptional_no_notification));

		listView.addFooterView(footerView);
		// Before Android 4.4, ListView accepted footers only if they were added before setAdapter,
		// so the adapter is set again after adding one.
		listView.setAdapter(adapter);
	}
}
