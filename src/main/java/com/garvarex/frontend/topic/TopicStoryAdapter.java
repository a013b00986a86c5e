/*
 * Supplies topic story rows to a pull-to-refresh list by wrapping a story list shared with its
 * caller. Rows are created and bound through StoryRowAdapter's static helpers, and the footer view
 * comes back as null.
 */
package com.garvarex.frontend.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvarex.frontend.hot.adapter.StoryHolder;
import com.garvarex.frontend.hot.adapter.StoryRowAdapter;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.widget.RefreshView.PullToRefreshBaseAdapter;

import java.util.ArrayList;

public class TopicStoryAdapter extends PullToRefreshBaseAdapter {

    private LayoutInflater inflater = null;
    private ArrayList stories = new ArrayList();
    private Context context;

    /**
     * The passed list replaces the field's empty default and is kept by reference, so stories the
     * caller adds or clears show up after notifyDataSetChanged.
     */
    public TopicStoryAdapter(Context context, ArrayList stories, boolean autoLoadEnabled) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.stories = stories;
    }

    @Override
    public int getDataCount() {
        return stories.size();
    }

    @Override
    public Object getDataItem(int position) {
        // Returns null only for an empty list; a position past the end of a non-empty ArrayList
        // still throws.
        return (stories.size() > 0) ? stories.get(position) : null;
    }

    @Override
    public long getDataItemId(int position) {
        // The position doubles as the id, so an item's id shifts when a story is inserted above
        // it.
        return position;
    }

    @Override
    public int getDataViewType(int position) {
        // Row 0 gets view type 0 and every other row type 1, with 2 reserved for the footer, so
        // the first row's views are recycled separately.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public int getFooterViewType() {
        return 2;
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {
        RSTStory currentStory = (RSTStory) stories.get(position);
        View row = StoryRowAdapter.createView(this.context, convertView);
        StoryHolder holder = (StoryHolder) row.getTag();
        StoryRowAdapter.bindRow(this.context, holder, currentStory);
        return row;
    }

    @Override
    public View getFooterView(View convertView) {
        return null;
    }
}
