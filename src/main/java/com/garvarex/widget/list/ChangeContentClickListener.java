/*
 * Forwards a click to the VideoStoryBinder's listener as onStoryClick, reading the listener at
 * click time; with no listener set, the click is ignored.
 */
package com.garvarex.widget.list;

import android.view.View;

import com.garvarex.model.topic.RSTVideoStory;

class ChangeContentClickListener implements View.OnClickListener {
  final RSTVideoStory story;
  final VideoStoryBinder binder;

  ChangeContentClickListener(VideoStoryBinder binder, RSTVideoStory story) {
    this.binder = binder;
    this.story = story;
  }

  public void onClick(View view) {

    if (binder.listener != null) {
      binder.listener.onStoryClick(story);
    }
  }
}
