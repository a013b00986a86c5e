/*
 * Broadcast receiver that stores a story's boolean result in user preferences, keyed by topic and
 * story id.
 */
package com.garvarex.frontend.story;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvarex.model.preference.UserPreference;

class StoryResultReceiver extends BroadcastReceiver {
	final IssuedStoriesActivity activity;

	StoryResultReceiver(IssuedStoriesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		long topicId = intent.getLongExtra("DetailStoryActivity.topic.id", 0);
		long storyId = intent
				.getLongExtra("DetailStoryActivity.story.id", 0);
		boolean result = intent.getBooleanExtra("DetailStoryActivity.result",
				false);
		// The ids are joined as text with no separator, so topic 12 and story 345 give the key
		// 12345; a missing extra reads as 0.
		UserPreference.saveMosaicStory(context, topicId + "" + storyId,
				result);
	}

}
