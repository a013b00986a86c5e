/*
 * Feeds search results into the pull-to-refresh list, reading the list the activity passes in.
 * Every data row reports view type 0 and the footer type 1. getDataView builds a story row through
 * StoryRowAdapter when the item is exactly an RSTStory, and otherwise a search_list_item row
 * reused through a ResultViewHolder tag.
 */
package com.garvarex.frontend.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.hot.adapter.StoryHolder;
import com.garvarex.frontend.hot.adapter.StoryRowAdapter;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.RSTTopic;
import com.garvarex.model.topic.UNIUser;
import com.garvarex.widget.RefreshView.PullToRefreshBaseAdapter;

import java.util.ArrayList;

public class SearchResultAdapter extends PullToRefreshBaseAdapter {

    /**
     * Per instance, so each adapter reads the list it was constructed with.
     */
    private ArrayList items;
    private Context context;

    public SearchResultAdapter(Context context, ArrayList results) {
        super(context);
        this.context = context;
        items = results;
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    @Override
    public Object getDataItem(int position) {
        // Returns null for an empty list instead of indexing; with entries present, an
        // out-of-range position still throws.
        return items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public long getDataItemId(int position) {
        return position;
    }

    @Override
    public int getFooterViewType() {
        return 1;
    }

    @Override
    public int getDataViewType(int position) {
        return 0;
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {

        Object item = items.get(position);

        // Exact class comparison, so a subclass of RSTStory would not take the story path.
        if (item.getClass() == RSTStory.class) {
            return bindStory(position, convertView);
        } else {
            return bindTopicOrUser(item, convertView);
        }

    }

    private View bindTopicOrUser(Object item, View convertView) {

        View rowView = convertView;
        ResultViewHolder holder;

        // A new row is inflated with its views cached in a ResultViewHolder tag; a recycled row
        // reads that holder back instead of looking the views up again.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.search_list_item, null);
            holder = new ResultViewHolder();
            holder.flagView = (ImageView) rowView.findViewById(R.id.search_topic_flag);
            holder.nameView = (TextView) rowView.findViewById(R.id.search_normal_name);
            rowView.setTag(holder);
        } else {
            holder = (ResultViewHolder) rowView.getTag();
        }

        // Topics show their name and the flag drawable; anything else is treated as a user, and
        // its flag is hidden.
        if (item.getClass() == RSTTopic.class) {
            holder.nameView.setText(((RSTTopic) item).getTopicName());
            holder.flagView.setImageDrawable(context.getResources().getDrawable(R.drawable.topicflag));
        } else {
            holder.nameView.setText(((UNIUser) item).getUserName());
            holder.flagView.setVisibility(View.INVISIBLE);
        }

        return rowView;
    }

    private View bindStory(int position, View convertView) {

        RSTStory story = (RSTStory) items.get(position);
        // The row from StoryRowAdapter.createView is expected to carry a StoryHolder tag, which
        // bindRow fills from the story.
        View rowView = StoryRowAdapter.createView(context, convertView);
        StoryHolder holder = (StoryHolder) rowView.getTag();
        StoryRowAdapter.bindRow(context, holder, story);
        return rowView;
    }

    @Override
    public View getFooterView(View convertView) {
        return null;
    }
}
