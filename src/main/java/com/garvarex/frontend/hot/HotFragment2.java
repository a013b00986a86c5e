/*
 * Hot feed screen that lists popular stories below a hotspot banner, using HotStoryAdapter over
 * the stories list. On creation it builds the adapter, registers three local broadcast receivers
 * and starts an asynchronous location update through LocationReportListener; onDestroy unregisters
 * the same receivers. Once the activity exists, it connects the pull-to-refresh list to the
 * adapter, the click listener and the refresh listener, and it loads popular stories if none are
 * held. Hotspot results arrive in onSpotMessages, which swaps the banner's topics and expands the
 * banner.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivarex.uniuni.R;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.frontend.location.HotspotUtils;
import com.garvarex.model.location.Geography;
import com.garvarex.widget.MainActionBarView;
import com.garvarex.widget.RefreshView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class HotFragment2 extends Fragment {

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, before any view exists, so it is already there when a
        // receiver registered below calls notifyDataSetChanged on it.
        adapter = new HotStoryAdapter(getActivity(), stories, null, false);

        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        manager.registerReceiver(
                spotMessageReceiver,
                new IntentFilter(
                        "Hotspot_Message_Update_Notification"));
        manager.registerReceiver(
                attributesReceiver,
                new IntentFilter(
                        "DetailStoryActivity.STORY_UPDATE_ATTRIBUTES_NOTIFICATION"));
        manager.registerReceiver(likeStatusReceiver, new IntentFilter(
                "UPDATE_STORY_LIKE_STATUS"));
        locate();
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater,
                             ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(R.layout.activity_hot, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.topic_list);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        actionBar = (MainActionBarView) getActivity().findViewById(R.id.top_bar);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new HotItemClickListener(this));
        listView.setOnLoadMoreListener(new HotRefreshListener(this));
        // Stories are fetched only when the list is empty, so a fragment instance that kept its
        // stories does not fetch them again on the initial load.
        if (stories.size() == 0)
            loadStories(listView, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Uses the same manager and receiver objects that onCreate registered, so after destruction
     * none of them still delivers to this fragment.
     */
    public void onDestroy() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        manager.unregisterReceiver(spotMessageReceiver);
        manager.unregisterReceiver(attributesReceiver);
        manager.unregisterReceiver(likeStatusReceiver);
        super.onDestroy();
    }

    /**
     * showError goes to FetchHotTopicsCallback. The initial load passes false and pull-to-refresh
     * passes true.
     */
    void loadStories(PullToRefreshListView refreshView, boolean showError) {
        StoryAPIClient.getInstance().getPopularTopics(
                new FetchHotTopicsCallback(this, showError, refreshView));
    }


    /**
     * Returns true only for a non-null context whose active network reports itself available. A
     * null context or no active network gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager con = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = con.getActiveNetworkInfo();

            if (info != null) {
                return info.isAvailable();
            } else {
                return false;
            }
        }

        return false;
    }

    private void locate() {
        Geography.asyncUpdateLocation(new LocationReportListener(this));
    }

    /**
     * Uses the last coordinates Geography holds. If either one is null, no hotspot query is made.
     */
    final void refreshLocation() {
        Double longitude = Geography.getLongitude();
        Double latitude = Geography.getLatitude();
        if (longitude == null || latitude == null) {
            return;
        }

        loadNearbyStories(longitude.doubleValue(), latitude.doubleValue());
    }


    void loadNearbyStories(double longitude, double latitude) {
        HotspotUtils.queryHotspots(getActivity(), longitude, latitude,
                new HotspotMessageListener(this));
    }

    /**
     * A null or empty list keeps the banner's previous topics, but the banner is still expanded
     * and redrawn.
     */
    void onSpotMessages(List messages) {
        if (messages != null && messages.size() > 0) {
            adapter.setTopics(messages);
        }
        adapter.setExpanded(true);
        adapter.notifyDataSetChanged();
    }

    final static String TAG = HotFragment2.class.getSimpleName();

    ArrayList stories = new ArrayList();
    HotStoryAdapter adapter;
    PullToRefreshListView listView;

    MainActionBarView actionBar;

    private BroadcastReceiver spotMessageReceiver = new SpotMessageReceiver(this);
    private BroadcastReceiver attributesReceiver = new StoryAttributesReceiver(this);
    private BroadcastReceiver likeStatusReceiver = new LikeStatusReceiver(this);

}
