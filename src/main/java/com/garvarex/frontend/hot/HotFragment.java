/*
 * Shows the timeline feed of stories and recommended topics in a pull-to-refresh list. The items
 * list is shared by reference with HotListAdapter: addItem appends parsed entries, and the adapter
 * reads the same list. The loading flag allows one request at a time: loadTopics and
 * loadMoreTopics each set it before calling StoryAPIClient and skip when it is already set, and
 * the callbacks are given the fragment. Receivers registered in onCreate and removed in onDestroy
 * listen for story updates from DetailStoryActivity, added stories and like status changes.
 */
package com.garvarex.frontend.hot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivarex.uniuni.R;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.frontend.hot.adapter.RecommendTopic;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.StoryCompItem;
import com.garvarex.model.topic.StoryUtils;
import com.garvarex.model.utils.Json;
import com.garvarex.widget.MainActionBarView;
import com.garvarex.widget.RefreshView.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class HotFragment extends Fragment {
    static final String TAG = HotFragment.class.getSimpleName();
    MainActionBarView actionBar;
    PullToRefreshListView topicList;

    HotListAdapter hotAdapter;

    /**
     * StoryCompItem entries shared with the adapter; loadMoreTopics treats the last entry as the
     * oldest.
     */
    ArrayList items = new ArrayList();

    /**
     * Set before each timeline request; while it is set, further loads are refused.
     */
    boolean loading = false;

    /**
     * Created with the fragment's fields, so the same instances are registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver addStoryReceiver = new AddStoryReceiver(this);
    private BroadcastReceiver likeStatusReceiver = new AdapterRefreshReceiver(this);
    private BroadcastReceiver storyUpdateReceiver = new StoryDetailUpdateReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                storyUpdateReceiver,
                new IntentFilter("DetailStoryActivity.STORY_UPDATE_ATTRIBUTES_NOTIFICATION") );

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                addStoryReceiver,
                new IntentFilter("AddStoryActivity.ADD_STORY_SUCCESS_NOTIFICATION"));

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                likeStatusReceiver,
                new IntentFilter("UPDATE_STORY_LIKE_STATUS"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                storyUpdateReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                addStoryReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
                likeStatusReceiver);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the list view is looked up from this root.
        View v = inflater.inflate(R.layout.activity_hot, null);
        topicList = (PullToRefreshListView) v.findViewById(R.id.topic_list);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The action bar belongs to the host activity, so it is looked up only once the activity
        // exists.
        actionBar = (MainActionBarView) getActivity().findViewById(R.id.top_bar);

        hotAdapter = new HotListAdapter(getActivity(), items);

        // Auto-loading is off until the first load ends (finishLoading turns paging on).
        hotAdapter.setAutoLoadEnabled(false);
        topicList.setAdapter(hotAdapter);
        topicList.setOnLoadMoreListener(new TopicsRefreshListener(this));
        hotAdapter.setListener(new TopicsLoadMoreListener(this));

        // Loads only while items is empty, so a view rebuilt on the same fragment instance reuses
        // the entries it already has.
        if (items.size() == 0) {
            loadTopics(topicList, false);
        }
    }


    void replaceStory(RSTStory story, int position) {
        // position must index an existing entry. Only an entry that holds a story is replaced;
        // topic entries are left as they are, but the adapter is notified either way.
        StoryCompItem storyCompItem = (StoryCompItem) (items.get(position));
        if (storyCompItem.getCompItem() instanceof RSTStory) {
            storyCompItem.setCompItem(story);
        }
        hotAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

//=================================================================================================================
// Refresh and loadmore start here
//=================================================================================================================

    void loadTopics(final PullToRefreshListView topicList, final boolean refresh) {
        if (loading) {
            // A refresh that is refused still stops the pull spinner so it does not keep spinning;
            // any other refused load just returns.
            if (refresh) {
                topicList.stopLoading();
            }
            return;
        }

        loading = true;
        StoryAPIClient.getInstance().getTimelineTopics(new DiscoverTopicsCallback(this, refresh, topicList));
    }

    void addItem(JSONObject topicItem) {
        // A "story" entry is parsed from its payload and a "topic" entry from the whole item, and
        // both are wrapped with the entry's integer id; entries of any other type are dropped.
        if (TextUtils.equals(Json.getString(topicItem, "type"), "story")) {

            final JSONObject storyJSON = Json.getJSONObject(topicItem, "payload");
            RSTStory story = StoryUtils.parseStory(storyJSON);
            StoryCompItem storyCompItem = StoryCompItem.makeStoryCompItem(Json.getInteger(topicItem, "id").intValue(),story);
            items.add(storyCompItem);

        } else if (TextUtils.equals(Json.getString(topicItem, "type"), "topic")) {

            RecommendTopic recommendTopic = new RecommendTopic(topicItem);
            StoryCompItem storyCompItem = StoryCompItem.makeStoryCompItem(Json.getInteger(topicItem, "id").intValue(),recommendTopic);
            items.add(storyCompItem);
        }
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise returns
     * whether the active network is available.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            NetworkInfo info = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo();
            if (info != null ) {
                return info.isAvailable();
            }
        }
        return false;
    }

    void loadMoreTopics(final PullToRefreshListView refreshList) {
        // With nothing loaded there is no entry to page from, so the footer shows the end of the
        // list.
        if (items.size() <= 0) {
            hotAdapter.finishLoadMore();
            hotAdapter.showNoMoreFooter();
            return;
        }

        StoryCompItem lastStoryCompItem = (StoryCompItem)items.get(items.size() - 1);
        // Example: if the last entry has serial number 41, the next page of 20 is requested from
        // 40; a last serial number of 1 gives 0, which ends the list.
        long earliestSerNum = lastStoryCompItem.getSerNum() - 1;
        if (earliestSerNum <= 0) {
            hotAdapter.finishLoadMore();
            hotAdapter.showNoMoreFooter();
        } else {
            if (loading) {
                // A busy request only stops the load-more spinner; loading stays set, and the flag
                // is left to the pending request.
                hotAdapter.finishLoadMore();
                return;
            }

            loading = true;
            StoryAPIClient.getInstance().getTimelinePage(earliestSerNum, 20, new PaginationCallback(this));
        }
    }

}
