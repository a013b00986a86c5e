/*
 * Replaces the all-topics list and the local all-topics cache with the server's data array. Unless
 * the activity shows the video topic, any topic the server marks as a video topic is kept out of
 * the visible list and its id is saved for later filtering. Every topic is cached either way.
 */
package com.garvarex.frontend.topic;

import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.foundation.TopicLocalCache;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.topic.RSTTopic;
import com.garvarex.model.utils.Json;

import org.json.JSONArray;
import org.json.JSONObject;

class AllTopicsCallback implements ResponseCallback {
    final AllTopicsActivity activity;

    AllTopicsCallback(AllTopicsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // A finishing activity is skipped, so neither its list nor the cache is changed.
        if (activity.isFinishing()) {
            return;
        }
        activity.topics.clear();
        // The cache is cleared before the loop, so it ends up holding exactly the server's topics.
        TopicLocalCache.removeTopicsAll();
        JSONArray jsonArray = Json.getJSONArray(result, "data");
        for (int i = 0; i < jsonArray.length(); i++) {
            RSTTopic topic = new RSTTopic(Json.getJSONObject(jsonArray, i));
            TopicLocalCache.appendTopicAll(topic);
            if (!activity.showVideoTopic) {
                if (!topic.isVideoTopic()) {
                    activity.topics.add(topic);
                } else {
                    // Saving the id lets AllTopicsActivity filter this topic from cached data next
                    // time, before the server answers.
                    UserPreference.saveVideoTopic(activity, topic.getTopicId());
                }
            } else {
                activity.topics.add(topic);
            }
        }
        // Refreshes the adapter, which reads the same list object.
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(JSONObject failResult) {
        Log.e(AllTopicsActivity.TAG, "fetch all topics failed: " + failResult);
    }
}
