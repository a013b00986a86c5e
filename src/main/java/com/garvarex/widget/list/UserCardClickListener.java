/*
 * Shows the author's user card when the name label is tapped, passing the story's anonymity flag
 * to UserCardUtils.showUserCard.
 */
package com.garvarex.widget.list;

import android.content.Context;
import android.view.View;

import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.utils.UserCardUtils;

class UserCardClickListener implements View.OnClickListener {
  final Context context;
  final RSTStory story;
  final StoryRowBinder binder;

  UserCardClickListener(StoryRowBinder binder, Context context, RSTStory story) {

    this.binder = binder;
    this.context = context;
    this.story = story;
  }

  public void onClick(View view) {
    UserCardUtils.showUserCard(context, story.getUser(), story.isAnonymous());
  }
}
