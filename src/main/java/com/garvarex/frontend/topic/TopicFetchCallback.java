/*
 * Handles the response to a first-page or pull-to-refresh story fetch for a topic page. On success
 * it replaces the activity's story list with the parsed "data" array and adds the empty-list
 * footer when nothing came back. It then re-enables automatic loading of further pages. The
 * refresh indicator is stopped only when the request was a pull-to-refresh.
 */
package com.garvarex.frontend.topic;

import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.StoryUtils;
import com.garvarex.model.utils.Json;
import com.garvarex.widget.RefreshView.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

class TopicFetchCallback implements ResponseCallback {

    final TopicActivity activity;
    final boolean isRefresh;
    final PullToRefreshListView refreshView;

    TopicFetchCallback(TopicActivity activity, boolean isRefresh, PullToRefreshListView refreshView) {
        this.activity = activity;
        this.isRefresh = isRefresh;
        this.refreshView = refreshView;
    }

    @Override
    public void onSuccess(JSONObject responseObject) {
        // Skipped once the activity is finishing, so no views of a closing screen are touched.
        if (!activity.isFinishing()) {
            if (isRefresh) {
                refreshView.stopLoading();
            }
            // Clearing before parsing makes this a full replacement, not an append, and any
            // no-more footer from earlier paging is hidden.
            activity.stories.clear();
            activity.adapter.hideNoMoreFooter();
            JSONArray jsonArray = Json.getJSONArray(responseObject, "data");
            if (jsonArray.length() == 0) {
                // The count check keeps the footer from being added twice on repeated empty
                // results.
                if (activity.listView.getFooterViewsCount() == 0)
                    activity.setupFooter(activity.listView);
                activity.adapter.setShowCompletionAlert(false);
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject storyJSON = Json.getJSONObject(jsonArray, i);
                RSTStory story = StoryUtils.parseStory(storyJSON);
                activity.stories.add(story);
            }
            activity.adapter.notifyDataSetChanged();
            activity.adapter.setAutoLoadEnabled(true);
        }
    }

    @Override
    public void onFailure(JSONObject responseObject) {
        if (!activity.isFinishing()) {
            if (isRefresh) {
                refreshView.stopLoading();
            }
        }
        // Logged even when the activity is finishing; the story list is left as it was.
        Log.d(TopicActivity.TAG, "fetch discover topics failed: " + responseObject);
    }
}
