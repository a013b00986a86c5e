/*
 * Handles the reply to posting a top-level comment on the story. Success bumps the story's comment
 * count, adds the returned comment, drops the empty footer, broadcasts the updated story and shows
 * a toast. Failure puts the text back in the input and, for most error codes, queues it with
 * ResendClient for a later send.
 */
package com.garvarex.frontend.hot;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.model.resend.ResendClient;
import com.garvarex.model.topic.RSTComment;
import com.garvarex.model.utils.Json;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.RefreshView.PullToRefreshListView;

import org.json.JSONObject;

class SendCommentCallback implements ResponseCallback {
    final DetailStoryActivity activity;
    final boolean allowAnonymous;
    final String commentContent;

    SendCommentCallback(DetailStoryActivity activity, boolean allowAnonymous, String commentContent) {
        this.activity = activity;
        this.allowAnonymous = allowAnonymous;
        this.commentContent = commentContent;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (activity.isFinishing()) {
            return;
        }
        // The count goes up before the broadcast below, so listeners get the new total.
        activity.story.incComments();
        activity.commentAdapter.addNewComment(RSTComment.parseObject(response));
        PullToRefreshListView listView = (PullToRefreshListView) activity.findViewById(R.id.story_list);
        // A story that had no comments carries the empty footer. It is removed once the first
        // comment appears, and the dividers return.
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(activity.footerView);
            listView.setDividerHeight(1);
        }
        DetailStoryActivity.broadcastStoryUpdate(activity, activity.story);
        UIUtilities.showToast(activity, R.string.publish_comment_succeed);
    }

    @Override
    public void onFailure(JSONObject errorResponse) {
        android.util.Log.e(DetailStoryActivity.TAG, "sendCommentMessageToStory:" + errorResponse);
        // The input is refilled only while the screen is alive. The resend queue below works
        // without the UI.
        if (!activity.isFinishing()) {
            activity.showCommentInput(allowAnonymous, commentContent);
            activity.showNetworkError(errorResponse);
        }
        // With no error body there is no code to judge, so nothing is queued.
        if (errorResponse == null) {
            return;
        }
        int errorCode = Json.getInteger(errorResponse, "code");
        // Codes 400 and 404 are treated as final. Any other code, such as 500, queues the comment
        // with an empty parent id, unlike a reply, which queues the id of the comment it answers.
        if (errorCode != 404 && errorCode != 400) {
            ResendClient.instance().addComment(
                    activity.story.getTopic().getTopicId(),
                    activity.story.getStoryId(),
                    "",
                    commentContent,
                    allowAnonymous
            );
        }
    }
}
