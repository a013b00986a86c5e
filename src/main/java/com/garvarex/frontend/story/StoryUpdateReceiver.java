/*
 * Receives updated-story broadcasts for IssuedStoriesActivity. It swaps the new story into
 * listData at the position of the entry with the same story id and topic id, then refreshes the
 * adapter.
 */
package com.garvarex.frontend.story;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvarex.model.topic.RSTStory;

//Replaces the matching story in the list with the updated one.
class StoryUpdateReceiver extends BroadcastReceiver {
	final IssuedStoriesActivity activity;
	StoryUpdateReceiver(IssuedStoriesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		RSTStory story = (RSTStory)intent.getSerializableExtra("DetailStoryActivity.EXTRA_STROY");
		int i = 0;
		for(i = 0;i < activity.listData.size();i++){
			RSTStory current = (RSTStory)activity.listData.get(i);
			// Only the first matching entry is replaced; if none matches, the list and adapter are
			// left unchanged.
			if(story.getStoryId() == current.getStoryId()
				&& story.getTopic().getTopicId() == current.getTopic().getTopicId()){
				
				activity.listData.remove(i);
				activity.listData.add(i, story);
				activity.adapter.notifyDataSetChanged();
				break;
			}
		}
	}

}
