/*
 * Handles the response to a next-page story request by appending the parsed "data" array to the
 * activity's story list. The adapter's loading state is finished after a page is processed and on
 * failure. The no-more footer appears when a page adds nothing.
 */
package com.garvarex.frontend.topic;

import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.StoryUtils;
import com.garvarex.model.utils.Json;

import org.json.JSONArray;
import org.json.JSONObject;

class TopicPaginationCallback implements ResponseCallback {

    final TopicActivity activity;

    TopicPaginationCallback(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject responseObject) {
        if (!activity.isFinishing()) {
            JSONArray jsonArray = Json.getJSONArray(responseObject, "data");
            // Comparing sizes before and after detects an empty page. For example, 20 stories
            // before and 20 after means nothing was added, so the no-more footer is shown.
            long lastSize = activity.stories.size();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject storyJson = Json.getJSONObject(jsonArray, i);
                RSTStory story = StoryUtils.parseStory(storyJson);
                activity.stories.add(story);
            }
            if (lastSize == activity.stories.size()) {
                activity.adapter.finishLoadMore();
                activity.adapter.showNoMoreFooter();
            } else {
                activity.adapter.finishLoadMore();
            }
        }
    }

    @Override
    public void onFailure(JSONObject responseObject) {
        // Runs even while the activity is finishing, so the adapter's loading state is ended
        // whatever the activity's state.
        activity.adapter.finishLoadMore();
        Log.d(TopicActivity.TAG, "fetch discover pagination failed: " + responseObject);
    }
}
