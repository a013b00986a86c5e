/*
 * Handles the response to a like request started by LikeClickListener: success keeps the change
 * already shown, and failure rolls it back through that listener's label, button and context.
 */
package com.garvarex.widget.list;

import android.util.Log;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.frontend.hot.adapter.StoryRowAdapter;

import org.json.JSONObject;

class LikeCallback implements ResponseCallback {

  final LikeClickListener listener;

  LikeCallback(LikeClickListener likeListener) {

    listener = likeListener;
  }

  public void onFailure(JSONObject jsonObject) {

    // Shows one less than story.getLikes(), switches back to the normal icon and records the story
    // as not liked.
    listener.likeCountLabel.setText(String.valueOf(listener.story.getLikes() - 1));
    listener.likeButton.setImageDrawable(listener.context.getResources().getDrawable(R.drawable.story_like_normal));
    StoryRowAdapter.updateLike(listener.context, listener.story, false);
    Log.e("HotAdapter", (new StringBuilder("like story failed: ")).append(jsonObject).toString());
  }

  public void onSuccess(JSONObject jsonobject) {
  }
}
