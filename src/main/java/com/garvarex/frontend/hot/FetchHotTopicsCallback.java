/*
 * Handles the reply to the hot topics request made by HotFragment2. Success rebuilds the
 * fragment's stories list from the response's data array and tells the adapter. Failure stops the
 * spinner and shows an error bar only when the device has no network. No UI is touched once the
 * fragment is detached or its activity is finishing, but failures are still logged.
 */
package com.garvarex.frontend.hot;

import android.util.Log;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.model.topic.StoryUtils;
import com.garvarex.model.utils.Json;
import com.garvarex.widget.NetWorkStatus;
import com.garvarex.widget.RefreshView.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

class FetchHotTopicsCallback implements ResponseCallback {
    final HotFragment2 fragment;
    final boolean showLoading;
    final PullToRefreshListView listView;

    FetchHotTopicsCallback(HotFragment2 fragment, boolean showLoading, PullToRefreshListView listView) {
        this.fragment = fragment;
        this.showLoading = showLoading;
        this.listView = listView;
    }

    @Override
    public void onSuccess(JSONObject json) {
        // getActivity() is null once the fragment is detached.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        if (showLoading) {
            listView.stopLoading();
        }
        JSONArray array = Json.getJSONArray(json, "data");
        // The list is cleared, then refilled in response order. A reply with an empty array
        // therefore leaves no stories at all.
        fragment.stories.clear();
        for (int i = 0; i < array.length(); i++) {
            fragment.stories.add(StoryUtils.parseStory(Json.getJSONObject(array, i)));
        }
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(JSONObject json) {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            if (showLoading) {
                listView.stopLoading();
            }
            // A failure while the network is up shows no bar, and only the log line below records
            // it.
            if (!fragment.isNetworkAvailable(fragment.getActivity())) {
                fragment.actionBar.showNetError(fragment.getString(R.string.networking_error),
                        NetWorkStatus.NetWorkStatus_Failure);
            }
        }
        Log.e(HotFragment2.TAG, "fetch hot topics failed: " + json);
    }
}
