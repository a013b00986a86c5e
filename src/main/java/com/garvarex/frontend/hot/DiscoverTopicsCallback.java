/*
 * Handles the result of a discover-topics fetch for HotFragment. Both outcomes first clear the
 * fragment's loading flag; the rest runs only while the fragment has a live activity. Success
 * replaces the fragment's items and the adapter's contents with the entries of the response's
 * "data" array, each added through addItem, then redraws and finishes the adapter's loading.
 * Failure shows a network error in the action bar only when no network is available, and it logs
 * the response in every case.
 */
package com.garvarex.frontend.hot;

import android.util.Log;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.model.utils.Json;
import com.garvarex.widget.NetWorkStatus;
import com.garvarex.widget.RefreshView.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

class DiscoverTopicsCallback implements ResponseCallback {
    final HotFragment owner;
    final boolean refreshing;
    final PullToRefreshListView refreshView;

    DiscoverTopicsCallback(HotFragment owner, boolean refreshing,
                           PullToRefreshListView refreshView) {
        this.owner = owner;
        this.refreshing = refreshing;
        this.refreshView = refreshView;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The flag is cleared before the activity check, so it is reset even when the result is
        // dropped.
        owner.loading = false;
        if (owner.getActivity() == null || owner.getActivity().isFinishing())
            return;

        if (refreshing) {
            refreshView.stopLoading();
        }

        // Clearing both the items list and the adapter first makes the result a full replacement
        // rather than an append. An empty "data" array leaves the list empty.
        owner.items.clear();
        owner.hotAdapter.clearItems();
        JSONArray array = Json.getJSONArray(response, "data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = Json.getJSONObject(array, i);
            owner.addItem(obj);
        }

        owner.hotAdapter.notifyDataSetChanged();
        owner.hotAdapter.finishLoading(true);
    }

    @Override
    public void onFailure(JSONObject response) {
        owner.loading = false;
        if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
            if (refreshing) {
                refreshView.stopLoading();
            }

            if (!owner.isNetworkAvailable(owner.getActivity())) {
                owner.actionBar.showNetError(
                        owner.getString(R.string.networking_error),
                        NetWorkStatus.NetWorkStatus_Failure);
            }
        }

        Log.d(HotFragment.TAG, "fetch discover topics failed: " + response);
    }
}
