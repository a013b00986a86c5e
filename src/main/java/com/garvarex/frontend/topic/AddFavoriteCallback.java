/*
 * Handles the server's reply to a follow request from TopicActivity. On success it marks the topic
 * as followed, increases the follower count, adds the topic to the local favorites cache and shows
 * the new count. On failure it shows a toast and restores the unfollowed button state.
 */
package com.garvarex.frontend.topic;

import android.util.Log;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.model.foundation.TopicLocalCache;
import com.garvarex.model.utils.UIUtilities;

import org.json.JSONObject;

class AddFavoriteCallback implements ResponseCallback {
    final TopicActivity activity;

    AddFavoriteCallback(TopicActivity activity){
        this.activity = activity;
    }
    @Override
    public void onSuccess(JSONObject result) {

        // The reply can arrive after the user has left, so a finishing activity's views are not
        // touched.
        if(activity.isFinishing()){
            return;
        }

        activity.setButtonState(TopicActivity.BUTTON_STATE_FAVORIED);
        activity.topic.incFollowersCount();
        TopicLocalCache.appendFavoritesTopic(activity.topic);
        activity.showFollowerCount(activity.topic.getFollowersCount());
    }

    @Override
    public void onFailure(JSONObject failResult) {
        if(activity.isFinishing()){
            return;
        }
        UIUtilities.showToast(activity, R.string.add_favorite_failed);
        // The request set the button to FAVORITING, so a failure has to put it back to the
        // unfollowed state to enable it again.
        activity.setButtonState(TopicActivity.BUTTON_STATE_UNFAVORIED);

        Log.e(TopicActivity.TAG, "Add topic to favorite failed: " + failResult);
    }
}
