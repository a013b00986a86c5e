package com.garvarex.frontend.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvarex.model.topic.RSTStory;

/**
 * Puts a newly added story of this topic at the top of the list and scrolls there.
 */
class StoryAddedReceiver extends BroadcastReceiver {

    final TopicActivity activity;

    StoryAddedReceiver(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        RSTStory story = (RSTStory) intent.getSerializableExtra("AddStoryActivity.STORY");
        // Only a story of this page's topic is shown here.
        if (story.getTopic().getTopicId() != activity.topic.getTopicId()) return;
        // Index 0 keeps the newest story first.
        this.activity.stories.add(0, story);
        // The footer is removed because the list is no longer empty.
        if (this.activity.listView.getFooterViewsCount() > 0)
            this.activity.listView.removeFooterView(this.activity.footerView);
        this.activity.adapter.setShowCompletionAlert(true);
        this.activity.adapter.notifyDataSetChanged();
        this.activity.listView.smoothScrollToPosition(0);
    }
}
