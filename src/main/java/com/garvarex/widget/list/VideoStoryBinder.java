/*
 * Binds video stories on top of the plain story row. After the parent fills the row, the play hint
 * is shown and taps on the image or hint open the video. The author of a story whose text is still
 * a default video text also gets a change-content control.
 */
package com.garvarex.widget.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivarex.uniuni.R;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.RSTVideoStory;
import com.garvarex.widget.binding.ViewHelper;

public class VideoStoryBinder extends StoryRowBinder {

  public VideoStoryBinder() {
  }

  @Override
  public View createView(Context context) {
    return super.createView(context);
  }

  @Override
  public void bindView(Object data, View storyRow) {
    super.bindView(data, storyRow);
    // Precondition: data must be an RSTVideoStory, since this cast follows the parent's binding.
    RSTVideoStory story = (RSTVideoStory) data;

    com.garvarex.widget.NetworkImageView image = (com.garvarex.widget.NetworkImageView)
        storyRow.findViewById(R.id.story_imageview);
    ImageView playableHint = (ImageView) storyRow.findViewById(R.id.playable_hint_image);
    // Shows the play hint that the parent's bindView has just hidden.
    ViewHelper.setVisibleOr(playableHint, true, View.GONE);

    if (image != null || playableHint != null) {
      // One listener serves both views and replaces the image click set by the parent, so a tap on
      // the image opens the video.
      VideoClickListener videoClickListener = new VideoClickListener(this, story);
      if (image != null) {
        image.setOnClickListener(videoClickListener);
      }
      if (playableHint != null) {
        playableHint.setOnClickListener(videoClickListener);
      }
    }

    Button changeContentBtn = (Button) storyRow.findViewById(R.id.video_story_change_content_btn);
    FrameLayout operationGroup = (FrameLayout) storyRow.findViewById(R.id.topic_operation_container);
    // The controls stay hidden unless the story is not anonymous, the signed-in user id equals the
    // author's, and the text equals one of three default video texts.
    if (story.isAnonymous() || UserPreference.getUserId(AppContext.getContext()) != story.getUser().getUserId() ||
        !isDefaultVideoText(story)) {
      ViewHelper.setVisibleOr(operationGroup, false, View.GONE);
      ViewHelper.setVisibleOr(changeContentBtn, false, View.GONE);
    } else {
      //如果是故事作者自己，并且内容文本为默认的视频文字，就显示出来
      ViewHelper.setVisibleOr(operationGroup, true, View.GONE);
      ViewHelper.setVisibleOr(changeContentBtn, true, View.GONE);
    }

    if (changeContentBtn != null) {
      ChangeContentClickListener changeClickListener = new ChangeContentClickListener(this, story);
      if (changeContentBtn != null) {
        changeContentBtn.setOnClickListener(changeClickListener);
      }
    }
  }

  /**
   * TextUtils.equals compares text content and accepts null, so a story with null text matches
   * none of the defaults.
   */
  private boolean isDefaultVideoText(RSTStory story) {

    return (TextUtils.equals(story.getTextContent(), AppContext.getContext().getString(R.string.default_video_text1)) ||
        TextUtils.equals(story.getTextContent(), AppContext.getContext().getString(R.string.default_video_text2)) ||
        TextUtils.equals(story.getTextContent(), AppContext.getContext().getString(R.string.default_video_text3)));
  }

}
