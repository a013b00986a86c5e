/*
 * Handles a next-page response for HotFragment. Both outcomes clear the loading flag first. On
 * success, the entries of the "data" array are appended through addItem. In both cases the
 * adapter's paging is finished while the activity is live, and failure is also logged.
 */
package com.garvarex.frontend.hot;

import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.utils.Json;

import org.json.JSONArray;
import org.json.JSONObject;

class PaginationCallback implements ResponseCallback {
    final HotFragment owner;

    PaginationCallback(HotFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject response) {
        owner.loading = false;
        if (owner.getActivity() == null || owner.getActivity().isFinishing())
            return;

        JSONArray array = Json.getJSONArray(response, "data");
        long current = owner.items.size();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = Json.getJSONObject(array, i);
            owner.addItem(obj);
        }

        // If the item count did not grow, for example 20 before and 20 after an empty page, the
        // adapter is also told to show the end of the list.
        if (current == owner.items.size()) {
            owner.hotAdapter.finishPaging();
            owner.hotAdapter.showEndOfList();
        } else
            owner.hotAdapter.finishPaging();
    }

    @Override
    public void onFailure(JSONObject response) {
        owner.loading = false;
        if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
            owner.hotAdapter.finishPaging();
        }

        Log.d(HotFragment.TAG,
                "fetch discover pagination failed: " + response);
    }
}
