/*
 * Receives the result broadcast from the story detail screen. It stores the returned flag in the
 * topic activity's editMode field and in user preferences, then redraws the story list.
 */
package com.garvarex.frontend.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvarex.model.preference.UserPreference;

class MosaicResultReceiver extends BroadcastReceiver {

    final TopicActivity activity;

    MosaicResultReceiver(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Both ids default to 0 when absent; with topic 12 and story 345 the preference key
        // becomes "12345".
        long topicId = intent.getLongExtra("DetailStoryActivity.topic.id", 0);
        long storyId = intent.getLongExtra("DetailStoryActivity.story.id", 0);
        this.activity.editMode = intent.getBooleanExtra("DetailStoryActivity.result", false);
        // persist the state keyed by topic id followed by story id
        UserPreference.saveMosaicStory(context, String.valueOf(topicId) + String.valueOf(storyId), this.activity.editMode);

        this.activity.adapter.notifyDataSetChanged();
    }

}
