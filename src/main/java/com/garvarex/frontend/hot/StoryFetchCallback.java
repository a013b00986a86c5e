/*
 * Handles the result of the story fetch. On success it replaces the activity's story, gives it to
 * the comment adapter and recomputes the action bar button. If the fresh story is hidden, it also
 * disables comment input, shows the hidden placeholder and removes the send listener. A failure is
 * only logged.
 */
package com.garvarex.frontend.hot;

import android.util.Log;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.model.topic.StoryUtils;

import org.json.JSONObject;

class StoryFetchCallback implements ResponseCallback {
    final DetailStoryActivity activity;

    StoryFetchCallback(DetailStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.story = StoryUtils.parseStory(response);

        activity.commentAdapter.setStory(activity.story);
        activity.updateRightButton();
        if (activity.story.isHidden()) {
            activity.commentSendView.setUserInteractionEnabled(false);
            activity.commentSendView.setPlaceHolder(activity.getString(R.string.story_not_statement));
            activity.commentSendView.setCommentMsgSendViewListener(null);
        }
    }

    @Override
    public void onFailure(JSONObject jsonResponse) {
        Log.e(DetailStoryActivity.TAG, "fetch story failure");
    }
}
