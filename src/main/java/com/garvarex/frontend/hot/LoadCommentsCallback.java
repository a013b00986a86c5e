/*
 * Handles the reply to a request for comments after a given id, made by
 * StoryActionListener.onLoadMoreFrom. Each entry of the response's data array is parsed and
 * appended as older comments. The adapter's loading status is then set from how many came back and
 * from whether the list's last row is on screen. Nothing is touched while the activity is
 * finishing.
 */
package com.garvarex.frontend.hot;

import android.view.View;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.topic.RSTComment;
import com.garvarex.model.utils.Json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class LoadCommentsCallback implements ResponseCallback {
    final StoryActionListener storyActionListener;
    final View view;

    LoadCommentsCallback(StoryActionListener storyActionListener, View view) {
        this.storyActionListener = storyActionListener;
        this.view = view;
    }

    @Override
    public void onSuccess(JSONObject json) {
        if (!storyActionListener.activity.isFinishing()) {
            JSONArray array = Json.getJSONArray(json, "data");
            ArrayList<RSTComment> comments = new ArrayList<RSTComment>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = Json.getJSONObject(array, i);
                comments.add(RSTComment.parseObject(obj));
            }
            storyActionListener.activity.commentAdapter.appendOldComments(comments);
            // A non-empty page leaves the status at Complete. For an empty page, the passed view
            // is hidden with animation if the end of the list is visible. For example, with 5 rows
            // that means getLastVisiblePosition() is 4 or more. Otherwise the status goes straight
            // to Over.
            if (comments.size() != 0) {
                storyActionListener.activity.commentAdapter
                        .setLoadingStatus(LoadingCommentStatus.LoadingCommentStatus_Complete);
            } else if (storyActionListener.listView.getLastVisiblePosition() >=
                    storyActionListener.activity.commentAdapter.getCount() - 1) {
                storyActionListener.activity.hideWithAnimation(view);
            } else {
                storyActionListener.activity.commentAdapter.setLoadingStatus(LoadingCommentStatus.LoadingCommentStatus_Over);
            }
            // With more than 2 rows the empty footer is removed and the divider is restored to 1.
            // The footer count check keeps it from being removed when none is attached.
            if (storyActionListener.activity.commentAdapter.getCount() > 2 &&
                    storyActionListener.listView.getFooterViewsCount() > 0) {
                storyActionListener.listView.removeFooterView(storyActionListener.activity.footerView);
                storyActionListener.listView.setDividerHeight(1);
            }
        }
    }

    @Override
    public void onFailure(JSONObject errorResponse) {
        // A failure only sets the status back to Complete, with no message or log, and it runs
        // even while the activity is finishing.
        storyActionListener.activity.commentAdapter.setLoadingStatus(LoadingCommentStatus.LoadingCommentStatus_Complete);
    }
}
