package com.garvarex.frontend.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvarex.model.topic.RSTStory;

/**
 * A broadcastReceiver to receive the message the DetailStoryActivity broadcasts, and update the story in list view.
 */
class StoryUpdateReceiver extends BroadcastReceiver {
    final TopicActivity activity;

    StoryUpdateReceiver(TopicActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //Get Story Info from Intent Extra
        RSTStory story = (RSTStory) intent.getSerializableExtra("DetailStoryActivity.EXTRA_STROY");
        //update story in stories
        for(int i=0; i< activity.stories.size(); i++){
            RSTStory temp = (RSTStory)activity.stories.get(i);
            // A story matches only when both the story id and the topic id are equal. The first
            // match is replaced and the list refreshed; with no match the broadcast is ignored.
            if(story.getStoryId() == temp.getStoryId() && story.getTopic().getTopicId() == temp.getTopic().getTopicId()){
                activity.stories.set(i, story);
                activity.adapter.notifyDataSetChanged();
                break;
            }
        }

    }
}
