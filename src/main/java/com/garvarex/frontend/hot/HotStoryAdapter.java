/*
 * List adapter for the hot feed. Row 0 is the hotspot banner, followed by one row per story, or by
 * a single placeholder row when there are no stories. getItem decides what each row holds, and
 * getView and getItemViewType both branch on the item's class so that recycled views match their
 * kind. The banner's topics and expansion can be changed later through the setters.
 */
package com.garvarex.frontend.hot;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvarex.frontend.hot.adapter.HotspotBannerHelper;
import com.garvarex.frontend.hot.adapter.HotspotBannerHolder;
import com.garvarex.frontend.hot.adapter.StoryHolder;
import com.garvarex.frontend.hot.adapter.StoryRowAdapter;
import com.garvarex.frontend.story.image.StoryViews;
import com.garvarex.model.topic.RSTStory;

import java.util.ArrayList;
import java.util.List;

public class HotStoryAdapter extends BaseAdapter {

    public HotStoryAdapter(Activity activity, ArrayList stories, List topics, boolean expanded) {
        this.activity = activity;
        this.stories = stories;
        this.topics = topics;
        this.expanded = expanded;
    }

    @Override
    public Object getItem(int i) {
        // Position 0 is the hotspot banner; "default" stands in for an empty story list
        return i > 0 ? (stories.size() == 0 ? "default" : stories.get(i - 1)) : Integer.valueOf(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        // The banner row is always counted, plus either the stories or the single placeholder row.
        // Three stories give 4 rows; no stories give 2.
        return (stories.size() > 0 ? stories.size() : 1) + 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Object obj = getItem(i);
        View v = null;
        // A story row's position i is passed on to bindRank, where i is 1 for the first story.
        if (obj instanceof RSTStory) {
            v = StoryRowAdapter.createView(activity, view);
            StoryHolder holder = (StoryHolder) v.getTag();
            StoryRowAdapter.bindRank(activity, holder, (RSTStory) obj, i);
        } else if (obj instanceof String && TextUtils.equals((String) obj, "default")) {
            v = StoryViews.getOrCreateDefaultStoryView(activity, view);
        } else {
            v = HotspotBannerHelper.createBannerView(activity, view);
            HotspotBannerHolder holder = (HotspotBannerHolder) v.getTag();
            HotspotBannerHelper.bindBanner(activity, holder, topics, expanded);
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int i) {
        Object obj = getItem(i);
        // The view types are 0 for a story, 1 for the placeholder string and 2 for the banner's
        // Integer, matching the 3 declared in getViewTypeCount.
        return obj instanceof RSTStory ? 0 : obj instanceof String ? 1 : 2;
    }

    public void setTopics(List topics) {
        this.topics = topics;
    }

    public void setExpanded(boolean expend) {
        this.expanded = expend;
    }

    private Activity activity;
    private ArrayList stories;
    private List topics;
    private boolean expanded;
}
