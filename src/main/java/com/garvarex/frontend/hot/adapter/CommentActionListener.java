/*
 * Callbacks from the story, comment and loading rows to the hosting screen. onLoadMoreFrom
 * receives the next comment id as a string, or "0", plus the loading row view.
 */
package com.garvarex.frontend.hot.adapter;

import android.view.View;
import android.widget.TextView;

import com.garvarex.model.topic.RSTComment;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.RSTVideoStory;

public interface CommentActionListener {
    void onImageClick(String imageUrl, long topicId, long storyId);
    void onLoadMoreFrom(String cmtId, View view);
    void onCommentClick(View selectedV, RSTComment cmt);
    void onCommentLongClick(TextView contentLabel, RSTComment tempCmt);
    void onStoryClick(RSTStory story);
    void onVideoStoryClick(RSTVideoStory story);
    void onRetry();
}
