/*
 * Opens a story's image on click by passing its first image URL, with the topic and story ids, to
 * the row binder's listener.
 */
package com.garvarex.widget.list;

import android.text.TextUtils;
import android.view.View;

import com.garvarex.model.topic.RSTStory;

import java.util.ArrayList;

class ImageClickListener implements View.OnClickListener {

  final RSTStory story;
  final StoryRowBinder binder;

  ImageClickListener(StoryRowBinder binder, RSTStory story) {
    this.binder = binder;
    this.story = story;
  }

  public void onClick(View view) {

    ArrayList<String> urls = story.getImageUrls();
    // Only the first image is used; an empty list, an empty URL or a missing listener makes the
    // click do nothing.
    String url = urls.size() > 0 ? urls.get(0) : "";
    if (!TextUtils.isEmpty(url) && binder.listener != null) {
      binder.listener.onImageClick(url, story.getTopic().getTopicId(), story.getStoryId());
    }
  }
}
