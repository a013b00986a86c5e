/*
 * Toggles a story's like when the like button is tapped. The label, icon and like record are
 * updated at once, and only then is the request sent. If the server call fails, LikeCallback or
 * UnlikeCallback reaches back into this object's fields to undo the change.
 */
package com.garvarex.widget.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.frontend.hot.adapter.StoryRowAdapter;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.utils.UIUtilities;

class LikeClickListener implements View.OnClickListener {

  final TextView likeCountLabel;
  final ImageButton likeButton;
  final Context context;
  final RSTStory story;
  final StoryRowBinder binder;

  LikeClickListener(StoryRowBinder binder, RSTStory story, TextView likeCountLabel, ImageButton likeButton, Context context) {

    this.binder = binder;
    this.story = story;
    this.likeCountLabel = likeCountLabel;
    this.likeButton = likeButton;
    this.context = context;
  }

  public void onClick(View view) {

    // Users without write permission only get a toast; neither the row nor the server is touched.
    if (!UserPreference.haveWritePermission(AppContext.getContext())) {
      UIUtilities.showToast(AppContext.getContext(), R.string.no_story_like_permission);
    }
    else if (!RSTStory.isStoryLiked(story.getTopic().getTopicId(), story.getStoryId())) {
      // like story
      likeCountLabel.setText(String.valueOf(story.getLikes() + 1));
      // Liking shows story.getLikes() + 1, so 7 becomes 8, the same raised count StoryRowBinder
      // shows for a locally liked story.
      likeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.story_like_highlighted));
      StoryRowAdapter.updateLike(context, story, true);
      // The callback gets this listener so that a failed request can reset this same label and
      // button.
      StoryAPIClient.getInstance().likeStory(story.getTopic().getTopicId(), story.getStoryId(), new LikeCallback(this));
    }
    else {
      // unlike story
      likeCountLabel.setText(String.valueOf(story.getLikes() - 1));
      likeButton.setImageDrawable(context.getResources().getDrawable(R.drawable.story_like_normal));
      StoryRowAdapter.updateLike(context, story, false);
      StoryAPIClient.getInstance().unlikeStory(story.getTopic().getTopicId(), story.getStoryId(), new UnlikeCallback(this));
    }
  }
}
