/*
 * Handles the server reply to a comment delete request. Success acts only when the story has no
 * comments left, showing the empty footer. Failure passes the comment's ids to ResendClient for
 * deletion and logs the error body.
 */
package com.garvarex.frontend.hot;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.model.resend.ResendClient;
import com.garvarex.model.topic.RSTComment;
import com.garvarex.widget.RefreshView.PullToRefreshListView;

import org.json.JSONObject;

class DeleteCommentCallback implements ResponseCallback {
    final DetailStoryActivity activity;
    final RSTComment comment;

    DeleteCommentCallback(DetailStoryActivity activity, RSTComment comment) {
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (activity.isFinishing()) {
            return;
        }
        // With a count of 0 the empty footer is shown and the divider height is set to 0, so no
        // lines are drawn.
        if (activity.story.getComments() == 0) {
            PullToRefreshListView listView = (PullToRefreshListView) activity.findViewById(R.id.story_list);
            activity.showEmptyFooter(listView);
            listView.setDividerHeight(0);
        }
    }

    @Override
    public void onFailure(JSONObject errorResponse) {
        // This runs even if the activity is finishing, since it needs only the comment's own ids.
        ResendClient.instance().deleteItem(
                comment.getTopicId(),
                comment.getStoryId(),
                comment.getCommentId()
        );
        android.util.Log.e(DetailStoryActivity.TAG, "delete Comment failure:" + errorResponse);
    }
}
