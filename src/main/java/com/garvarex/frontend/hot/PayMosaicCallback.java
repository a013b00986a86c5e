/*
 * Handles the reply to a mosaic request for one story. Success marks the story hidden, refreshes
 * the right button and locks the comment input behind a placeholder. Failure shows a network
 * error. Both close the loading dialog unless the activity is finishing.
 */
package com.garvarex.frontend.hot;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.widget.LoadingDialog;

import org.json.JSONObject;

class PayMosaicCallback implements ResponseCallback {
    final DetailStoryActivity activity;
    final long topicId;
    final long storyId;
    final LoadingDialog dialog;

    PayMosaicCallback(DetailStoryActivity activity, long topicId, long storyId, LoadingDialog dialog) {
        this.activity = activity;
        this.topicId = topicId;
        this.storyId = storyId;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The result is broadcast before the finishing check, so it goes out even when this screen
        // is closing.
        activity.broadcastMosaicResult(topicId, storyId, true);
        if (!activity.isFinishing()) {
            dialog.dismiss();
            activity.story.setHidden(true);
            activity.updateRightButton();
            activity.commentSendView.setUserInteractionEnabled(false);
            activity.commentSendView.setPlaceHolder(activity.getString(R.string.story_not_statement));
            // Removing the send listener, together with disabling interaction, stops new comments
            // on the hidden story.
            activity.commentSendView.setCommentMsgSendViewListener(null);
        }
    }

    @Override
    public void onFailure(JSONObject errorResponse) {
        if (!activity.isFinishing()) {
            dialog.dismiss();
            activity.showNetworkError(errorResponse);
        }
        android.util.Log.e(DetailStoryActivity.TAG, "payMosaic failure:" + errorResponse);
    }
}
