/*
 * Handles the server's reply to an unfollow request from TopicActivity. On success it marks the
 * topic as unfollowed, lowers the follower count, drops the topic from the local favorites cache
 * by id and shows the new count. On failure it shows a toast and restores the followed state.
 */
package com.garvarex.frontend.topic;

import android.util.Log;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.model.foundation.TopicLocalCache;
import com.garvarex.model.utils.UIUtilities;

import org.json.JSONObject;

class RemoveFavoriteCallback implements ResponseCallback {
    final TopicActivity activity;

    RemoveFavoriteCallback(TopicActivity activity){
        this.activity = activity;
    }
    @Override
    public void onSuccess(JSONObject result) {

        // A reply that arrives after the activity started finishing is ignored.
        if(activity.isFinishing()){
            return;
        }

        activity.setButtonState(TopicActivity.BUTTON_STATE_UNFAVORIED);
        activity.topic.decFollowersCount();
        TopicLocalCache.removeFavoritesTopic(activity.topic.getTopicId());
        activity.showFollowerCount(activity.topic.getFollowersCount());
    }

    @Override
    public void onFailure(JSONObject failResult) {
        if(activity.isFinishing()){
            return;
        }
        UIUtilities.showToast(activity, R.string.remove_favorite_failed);
        // The request set FAVORITING, so a failure goes back to FAVORIED to enable the buttons
        // again.
        activity.setButtonState(TopicActivity.BUTTON_STATE_FAVORIED);

        Log.e(TopicActivity.TAG, "Remove topic from favorite failed: " + failResult);
    }
}
