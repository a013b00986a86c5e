/*
 * Adapts the fragment's shared item list for PullToRefreshBaseAdapter and picks a row type from
 * each StoryCompItem's payload: 0 for a story, 1 for a recommended topic and 2 for anything else.
 * An empty list still counts as one row, drawn as the default story view. The remaining public
 * methods wrap the base class's paging and footer calls, so the fragment can end a reload, end a
 * page or mark the end of the list.
 */
package com.garvarex.frontend.hot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.garvarex.frontend.hot.adapter.RecommendRowHelper;
import com.garvarex.frontend.hot.adapter.RecommendRowHolder;
import com.garvarex.frontend.hot.adapter.RecommendTopic;
import com.garvarex.frontend.hot.adapter.StoryHolder;
import com.garvarex.frontend.hot.adapter.StoryRowAdapter;
import com.garvarex.frontend.story.image.StoryViews;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.StoryCompItem;
import com.garvarex.widget.RefreshView.PullToRefreshBaseAdapter;

import java.util.ArrayList;

public class HotListAdapter extends PullToRefreshBaseAdapter {
    private ArrayList items ;
    private Context context;

    public HotListAdapter(Context context, ArrayList items) {
        super(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getDataCount() {
        // An empty list reports one placeholder row, so the list shows the default story view
        // instead of nothing.
        return items.size() != 0 ? items.size() : 1;
    }

    @Override
    public Object getDataItem(int position) {
        // The placeholder row has no data item, so null is returned for it.
        return items.size()>0 ? items.get(position) : null;
    }

    @Override
    public long getDataItemId(int position) {
        return position;
    }

    @Override
    public int getFooterViewType() {
        return 2;
    }



    @Override
    public int getDataViewType(int position) {
        if (items.size() == 0) {
            // The placeholder row uses type 0 so it goes through the story branch of getDataView.
            return 0;
        }

        StoryCompItem storyCompItem = (StoryCompItem)getItem(position);
        if (storyCompItem.getCompItem() instanceof RSTStory) {
            return 0;
        } else if (storyCompItem.getCompItem() instanceof RecommendTopic) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public View getDataView(int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {

            case 0: {
                // The placeholder row checks for an empty list first and never reads items.
                if (items.size() == 0) {
                    return StoryViews.getOrCreateDefaultStoryView(context, convertView);
                }
                StoryCompItem storyCompItem = (StoryCompItem) items.get(position);
                RSTStory row = (RSTStory) storyCompItem.getCompItem();
                // createView reuses convertView or builds a new one; the holder is read back from
                // the view's tag and then filled from the story.
                convertView = StoryRowAdapter.createView(context, convertView);
                StoryHolder holder = (StoryHolder) convertView.getTag();
                StoryRowAdapter.bindRow(context, holder, row);
                break;
            }
            case 1: {
                StoryCompItem storyCompItem = (StoryCompItem) items.get(position);
                RecommendTopic recommendTopic = (RecommendTopic)storyCompItem.getCompItem();
                // Same reuse pattern as the story row, with the recommended-topic helper and
                // holder.
                convertView = RecommendRowHelper.createRecommendView(context, convertView);
                RecommendRowHolder holder = (RecommendRowHolder) convertView.getTag();
                RecommendRowHelper.bindRecommendRow(context, holder, recommendTopic);
                break;
            }

        }

        return convertView;
    }

    /**
     * The items are shared with the fragment, which has already emptied them.
     */
    public void clearItems() {
        items.clear();
    }

    /**
     * After a full reload the footer shows its spinner again and paging starts again from the new
     * last item.
     */
    public void finishLoading(boolean hasMore) {
        // hasMore decides whether scrolling to the bottom keeps loading pages.
        setAutoLoadEnabled(hasMore);
        hideNoMoreFooter();
        finishLoadMore();
    }

    public void finishPaging() {
        // Only stops the load-more spinner and leaves the footer and auto-load as they are.
        finishLoadMore();
    }

    /**
     * The footer drops its spinner and shows the completion alert.
     */
    public void showEndOfList() {
        showNoMoreFooter();
    }

    @Override
    public View getFooterView(View footerView) {
        return null;
    }
}
