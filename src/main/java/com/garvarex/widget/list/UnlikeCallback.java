/*
 * Handles the response to an unlike request: success keeps the change already shown, and failure
 * restores the liked look.
 */
package com.garvarex.widget.list;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.frontend.hot.adapter.StoryRowAdapter;

import org.json.JSONObject;

class UnlikeCallback implements ResponseCallback {

  final LikeClickListener listener;

  UnlikeCallback(LikeClickListener listener) {

    this.listener = listener;
  }

  public void onFailure(JSONObject jsonObject) {

    // Shows one more than story.getLikes(), the highlighted icon, and records the story as liked
    // again.
    listener.likeCountLabel.setText(String.valueOf(listener.story.getLikes() + 1));
    listener.likeButton.setImageDrawable(listener.context.getResources().getDrawable(R.drawable.story_like_highlighted));
    StoryRowAdapter.updateLike(listener.context, listener.story, true);
  }

  public void onSuccess(JSONObject jsonObject) {
  }
}
