/*
 * Handles the reply to posting an answer to the selected comment. It follows SendCommentCallback
 * step for step, except that success shows no toast and a failed send is queued with the parent
 * comment's id.
 */
package com.garvarex.frontend.hot;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.model.resend.ResendClient;
import com.garvarex.model.topic.RSTComment;
import com.garvarex.model.utils.Json;
import com.garvarex.widget.RefreshView.PullToRefreshListView;

import org.json.JSONObject;

class SendReplyCallback implements ResponseCallback {
    final DetailStoryActivity activity;
    final boolean allowAnonymous;
    final String commentContent;
    final String parentId;

    SendReplyCallback(DetailStoryActivity activity, boolean allowAnonymous, String commentContent) {
        this.activity = activity;
        this.allowAnonymous = allowAnonymous;
        this.commentContent = commentContent;
        // The parent id is read here at construction, so activity.selectedComment must be non-null
        // at that moment. LoginCheckCallback clears that field after sending, and the saved id
        // keeps a later queued retry pointed at the right comment.
        this.parentId = activity.selectedComment.getCommentId();
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (activity.isFinishing()) {
            return;
        }
        // The count goes up before the broadcast so other screens see the new total.
        activity.story.incComments();
        activity.commentAdapter.addNewComment(RSTComment.parseObject(response));
        PullToRefreshListView listView = (PullToRefreshListView) activity.findViewById(R.id.story_list);
        // The empty footer is removed once a comment appears, and the dividers return.
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(activity.footerView);
            listView.setDividerHeight(1);
        }
        DetailStoryActivity.broadcastStoryUpdate(activity, activity.story);
    }

    @Override
    public void onFailure(JSONObject errorResponse) {
        android.util.Log.e(DetailStoryActivity.TAG, "sendCommentMessageToComment:" + errorResponse);
        if (!activity.isFinishing()) {
            activity.showCommentInput(allowAnonymous, commentContent);
            activity.showNetworkError(errorResponse);
        }
        // A null error body carries no code, so the reply is neither judged nor queued.
        if (errorResponse == null) {
            return;
        }
        int errorCode = Json.getInteger(errorResponse, "code");
        // Codes 400 and 404 are final. Otherwise the reply is queued under the id of the comment
        // it answered.
        if (errorCode != 404 && errorCode != 400) {
            ResendClient.instance().addComment(
                    activity.story.getTopic().getTopicId(),
                    activity.story.getStoryId(),
                    parentId,
                    commentContent,
                    allowAnonymous
            );
        }
    }
}
