/*
 * Opens TopicActivity for the story's topic when the topic name is tapped.
 */
package com.garvarex.widget.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvarex.frontend.topic.TopicActivity;
import com.garvarex.model.topic.RSTStory;

class TopicClickListener implements View.OnClickListener {

  final Context context;
  final RSTStory story;
  final StoryRowBinder binder;

  TopicClickListener(StoryRowBinder binder, RSTStory story, Context context) {
    super();
    this.binder = binder;
    this.story = story;
    this.context = context;
  }

  public void onClick(View view) {

    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    // The topic travels as a Serializable extra under this key string, so the receiver has to read
    // it with the same string.
    bundle.putSerializable("com.garvarex.fronted.Topic.TopicActivity.EXTRA_TOPIC", story.getTopic());
    intent.putExtras(bundle);
    intent.setClass(context, TopicActivity.class);
    // Started from the row view's context, which is passed in by StoryRowBinder.
    context.startActivity(intent);
  }
}
