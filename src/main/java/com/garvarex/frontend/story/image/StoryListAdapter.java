/*
 * Pull-to-refresh list adapter that renders stories by passing view creation and binding to
 * StoryRowAdapter. It reports no footer view and a single view type.
 */
package com.garvarex.frontend.story.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garvarex.frontend.hot.adapter.StoryHolder;
import com.garvarex.frontend.hot.adapter.StoryRowAdapter;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.widget.RefreshView.PullToRefreshBaseAdapter;

import java.util.ArrayList;

public class StoryListAdapter extends PullToRefreshBaseAdapter {

	private ArrayList items = new ArrayList();
	private Context context;

	public StoryListAdapter(Context context, ArrayList items) {
		super(context);
		this.context = context;
		// Keeps the caller's list reference, so stories the caller adds to that list later appear
		// once the adapter is refreshed.
		this.items = items;
	}

	@Override
	public int getDataCount() {
		return items.size();
	}

	@Override
	public Object getDataItem(final int position) {
		// An empty list yields null here instead of an index error.
		return items.size() > 0 ? items.get(position) : null;
	}

	@Override
	public long getDataItemId(final int position) {
		return position;
	}

	@Override
	public View getFooterView(final View convertView) {
		return null;
	}

	@Override
	public int getDataViewType(final int position) {
		return 0;
	}

	@Override
	public int getFooterViewType() {
		return 0;
	}


	@Override
	public View getDataView(final int position, final View convertView,
			final ViewGroup parent) {
		RSTStory story = (RSTStory) items
				.get(position);
		// createView receives convertView and returns a view whose tag is read as the StoryHolder
		// that bindRow fills for this story.
		View view = StoryRowAdapter.createView(context, convertView);
		StoryHolder holder = (StoryHolder) view.getTag();
		StoryRowAdapter.bindRow(context, holder, story);
		return view;
	}


}
