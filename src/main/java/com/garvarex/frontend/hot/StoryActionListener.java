/*
 * Reacts to taps inside the story detail list for DetailStoryActivity. A tap on someone else's
 * named comment starts a reply, a tap on one's own comment opens a delete menu and a long press
 * opens a copy menu. Images open full screen, video stories play inline, and the named owner of a
 * video story with default text can retitle it. It also drives retry and paging of older comments
 * through LoadCommentsCallback. Other listeners and the context menu share the activity's
 * selectedComment and contextType fields with it.
 */
package com.garvarex.frontend.hot;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.frontend.activity.FullScreenImageActivity;
import com.garvarex.frontend.activity.FullScreenImageType;
import com.garvarex.frontend.hot.adapter.CommentActionListener;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.topic.RSTComment;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.RSTVideoStory;
import com.garvarex.widget.RefreshView.PullToRefreshListView;

/**
 * listView is the comment list, used here for transcript mode, selection and paging.
 */
class StoryActionListener implements CommentActionListener {
    final DetailStoryActivity activity;
    final PullToRefreshListView listView;

    StoryActionListener(DetailStoryActivity activity, PullToRefreshListView listView) {
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public void onCommentClick(View view, RSTComment comment) {
        // Without write permission, or once the story is hidden, comment taps do nothing.
        if (!UserPreference.haveWritePermission(activity) || activity.story.isHidden()) {
            return;
        }
        // A tap on someone else's named comment starts a reply, and a tap on one's own comment
        // opens the delete menu. Someone else's anonymous comment matches neither branch and is
        // ignored.
        if (!comment.getAnonymous() && UserPreference.getUserId(activity) != comment.getUserId()) {
            activity.selectedComment = comment;
            // Transcript mode is forced to always scroll while the input opens. It is set back to
            // normal before the list jumps to the tapped comment.
            this.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            activity.commentSendView.resetInput();
            activity.commentSendView.setReplySomeone(activity.getResources().getString(R.string.response)
                    + comment.getUserName());
            activity.commentSendView.focusInput();
            // getAnonymous() is false in this branch, so anonymous posting is always allowed for a
            // reply.
            activity.commentSendView.setAllowAnonymous(!comment.getAnonymous());
            this.listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            // The list scrolls to the tapped comment's position in the adapter's old comments.
            this.listView.setSelection(activity.commentAdapter.findOldCommentIndex(comment));
        } else if (UserPreference.getUserId(activity) == comment.getUserId()) {
            activity.selectedComment = comment;
            // contextType is set before the menu opens so the menu offers delete rather than copy.
            activity.contextType = CommentContextType.ContextType_Delete_Comment;
            activity.registerForContextMenu(view);
            activity.openContextMenu(view);
        }
    }

    @Override
    public void onCommentLongClick(TextView view, RSTComment comment) {
        // A long press on any comment, one's own or not, offers copy, with no permission or hidden
        // check.
        activity.contextType = CommentContextType.ContextType_Copy_Comment;
        activity.registerForContextMenu(view);
        activity.openContextMenu(view);
    }

    @Override
    public void onRetry() {
        // Retry leaves the back state, re-enables pull to refresh, and starts loading again from
        // the complete state. The shown comments go first, so the loading row asks for no page
        // after them while the reload is on its way.
        activity.commentAdapter.setShowBack(false);
        this.listView.setDisablePullToRefresh(false);
        activity.updateRightButton();
        activity.commentAdapter.clearComments();
        activity.commentAdapter.setLoadingStatus(LoadingCommentStatus.LoadingCommentStatus_Complete);
        this.listView.startLoading();
        activity.commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onImageClick(String imageUrl, long topicId, long storyId) {
        // A null send view counts as no focus, so the image opens. With the input focused, the tap
        // only hides the keyboard.
        if (activity.commentSendView == null || !activity.commentSendView.hasInputFocus()) {
            Intent intent = new Intent(activity, FullScreenImageActivity.class);
            intent.putExtra("FullScreenImageActivity.EXTRA_FullScreenImageType",
                    FullScreenImageType.ImageType_Story);
            intent.putExtra("FullScreenImageActivity.EXTRA_FullScreenImageUrl", imageUrl);
            intent.putExtra("FullScreenImageActivity.EXTRA_TopicID", topicId);
            intent.putExtra("FullScreenImageActivity.EXTRA_StoryID", storyId);
            activity.startActivity(intent);
            return;
        }
        activity.commentSendView.hideKeyboard();
    }

    @Override
    public void onVideoStoryClick(RSTVideoStory story) {
        // The play button bitmap is decoded again on each tap and passed to the player with the
        // video URL and rotation.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.conversation_send_bigvideo_button);
        activity.videoPlayer.setVideo(
                story.getReadOnlyVideoUrl().toString(),
                bitmap, story.getVideoRotateAngle());
        activity.videoPlayer.setThumbnail(Uri.parse(story.thumbnailUrlForDisplay()));
        activity.videoPlayer.play();
    }

    @Override
    public void onStoryClick(RSTStory story) {
        // Only the named author of a story whose text is still the default video text gets the
        // retitle dialog. Other taps on the story do nothing.
        if (!story.isAnonymous() && UserPreference.getUserId(activity) == story.getUser().getUserId()
                && activity.isDefaultVideoText(story)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            EditText editText = new EditText(activity);
            editText.setHint(R.string.input_video_story_title);
            builder.setMessage(activity.getString(R.string.change_video_story_title));
            builder.setView(editText);
            // The OK handler gets the EditText and the story so it can read the new title and send
            // the edit.
            builder.setPositiveButton(activity.getString(R.string.ok),
                    new ChangeTitleOkListener(this, editText, story));
            builder.setNegativeButton(R.string.cancel,
                    new CancelDialogListener(this));
            builder.show();
        }
    }

    @Override
    public void onLoadMoreFrom(String fromId, View footerView) {
        // fromId marks where the next page starts. The footer view goes to the callback so it can
        // be hidden when an empty page comes back.
        StoryAPIClient.getInstance().getCommentsAfter(
                activity.story.getTopic().getTopicId(),
                activity.story.getStoryId(),
                fromId,
                new LoadCommentsCallback(this, footerView)
        );
    }
}
