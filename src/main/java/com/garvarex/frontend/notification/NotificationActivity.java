/*
 * Shows a full-screen notification list. On creation it wires the action bar and the list, loads
 * every unread notification, and then loads the first page of read ones. Read notifications are
 * paged ten at a time by serial number; nextSerialNo holds the cursor, and -1 means there are no
 * further pages. The adapter is given StoryItemListener for row actions and LoadMoreListener for
 * paging. Story rows open DetailStoryActivity with a story built from the notification's IDs and
 * content.
 */
package com.garvarex.frontend.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.hot.DetailStoryActivity;
import com.garvarex.frontend.notification.model.CommentedNotification;
import com.garvarex.model.foundation.RSTNotification;
import com.garvarex.model.topic.RSTComment;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.widget.ActionBarView;

import java.util.List;

public class NotificationActivity extends Activity {
	/**
	 * Paging cursor: the serial number of the last read notification loaded, or -1 once a page
	 * came back short.
	 */
	private int nextSerialNo = 0;
	NotificationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_activity);
		initViews();
		loadData();
	}

	private void initViews() {
		initActionBar();
		initList();
	}

	private void initActionBar() {
		ActionBarView actionBar = (ActionBarView) findViewById(R.id.notification_actionbar);
		actionBar.getLeftButton().setOnClickListener(new BackClickListener(this));
		actionBar.getTitleView().setText(R.string.notification);
		actionBar.getTitleView().setVisibility(View.VISIBLE);
		actionBar.getRightButton().setVisibility(View.INVISIBLE);
	}

	private void initList() {
		ListView listView = (ListView) findViewById(R.id.notification_list);
		adapter = new NotificationAdapter(this);
		adapter.setListener(new StoryItemListener(this));
		adapter.setListener(new LoadMoreListener(this));
		listView.setAdapter(adapter);
	}

	private void loadData() {
		// Unread items load first; the adapter always lists unread rows ahead of read ones.
		loadUnreadNotifications();
		emptyHook();
		loadNotifications(true);
	}

	private void emptyHook() {
	}

	private void loadUnreadNotifications() {
		adapter.addUnread(RSTNotification.loadUnreadNotifications());
	}

	void loadNotifications(boolean isRefresh) {
		List notifications;
		if (isRefresh) {
			notifications = RSTNotification.loadHasReadNotifications(10);
		} else {
			// A cursor of -1 means the last page was already reached, so only the no-more footer
			// is shown and no query runs.
			if (nextSerialNo == -1) {
				adapter.showNoMoreFooter();
				return;
			}

			notifications = RSTNotification.loadHasReadNotifications(this.nextSerialNo, 10);
			adapter.finishLoadMore();
		}

		// A full page of 10 means more may follow, so the cursor moves to the last item's serial
		// number. For example, 7 results set it to -1. An exactly full last page costs one more
		// query, which returns fewer than 10 and ends paging.
		this.nextSerialNo = (notifications.size() == 10 ? ((RSTNotification) notifications
				.get(notifications.size() - 1)).getSerialNo() : -1);
		adapter.addRead(notifications);
		if (nextSerialNo == -1) {
			adapter.showNoMoreFooter();
			adapter.notifyDataSetChanged();
		}
	}

	void openDetail(CommentedNotification notification) {
		Intent intent = new Intent(this, DetailStoryActivity.class);

		// Jumps to the first comment in the list, which must hold at least one comment. A blank
		// comment ID is sent as an empty string.
		RSTComment comment = (RSTComment) notification.getCommentList().get(0);
		intent.putExtra("DetailStoryActivity.EXTRA_COMMENT_ID",
				TextUtils.isEmpty(comment.getCommentId()) ? "" : comment.getCommentId());

		// The detail screen receives only a partial story: the topic ID, the story ID and the text
		// content.
		RSTStory story = new RSTStory();
		story.getTopic().setTopicId(notification.getTopicId());
		story.setStoryId(notification.getStoryId());
		story.setTextContent(notification.getContent());
		intent.putExtra("DetailStoryActivity.EXTRA_STROY", story);

		startActivity(intent);
	}
}
