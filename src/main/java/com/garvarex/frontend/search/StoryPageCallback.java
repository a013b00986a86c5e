/*
 * Receives one page of story search results: success hands the response to appendResults, and
 * failure ends the adapter's load-more state and logs the response.
 */
package com.garvarex.frontend.search;

import android.util.Log;

import com.garvarex.api.ResponseCallback;

import org.json.JSONObject;

class StoryPageCallback implements ResponseCallback {

    final SearchPageActivity activity;

    StoryPageCallback(SearchPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // A finishing activity is left untouched on both paths, so a closing page is never
        // updated.
        if (activity.isFinishing()) {
            return;
        }
        activity.appendResults(response);
    }

    @Override
    public void onFailure(JSONObject response) {
        if (activity.isFinishing()) {
            return;
        }
        activity.adapter.finishLoadMore();
        Log.d(SearchPageActivity.TAG, "search stories pagination failed: " + response);
    }
}
