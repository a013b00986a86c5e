/*
 * Applies the server's topic info to TopicActivity: it replaces the topic, sets up the add-story
 * button, shows the follower count and sets the follow button from the "followed" flag. On failure
 * the follow button is hidden.
 */
package com.garvarex.frontend.topic;

import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.topic.RSTTopic;
import com.garvarex.model.utils.Json;

import org.json.JSONObject;

class TopicInfoCallback implements ResponseCallback {
    final TopicActivity activity;

    TopicInfoCallback(TopicActivity activity){
        this.activity = activity;
    }


    @Override
    public void onSuccess(JSONObject result) {
        if(activity.isFinishing()){
            return;
        }
        // From here on the activity works with the server's topic. The header's name view set
        // earlier is not updated.
        activity.topic = new RSTTopic(result);
        activity.setupAddStoryButton();
        activity.showFollowerCount(activity.topic.getFollowersCount());
        boolean isFollowed = Json.getBoolean(result, "followed");
        // Ends the FAVORITING state started in setupHeader. This is where the follow button first
        // becomes visible.
        activity.setButtonState(isFollowed?TopicActivity.BUTTON_STATE_FAVORIED:TopicActivity.BUTTON_STATE_UNFAVORIED);
    }

    @Override
    public void onFailure(JSONObject failResult) {

        if(activity.isFinishing()){
            return;
        }
        // Without topic info the follow state is unknown, so the button and progress bar are
        // hidden.
        activity.setButtonState(TopicActivity.BUTTON_STATE_INVISIBLE);
        Log.e(TopicActivity.TAG, "fetch topic failed: " + failResult);
    }
}
