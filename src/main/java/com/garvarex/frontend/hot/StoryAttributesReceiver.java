/*
 * Takes an updated story broadcast from the detail screen. It replaces the first story in
 * HotFragment2's stories list that matches it by both story id and topic id, then redraws the
 * adapter.
 */
package com.garvarex.frontend.hot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvarex.model.topic.RSTStory;

class StoryAttributesReceiver extends  BroadcastReceiver{
    final HotFragment2 owner;

    StoryAttributesReceiver(HotFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        RSTStory newStory = (RSTStory)intent.getSerializableExtra("DetailStoryActivity.EXTRA_STROY");
        for (int i = 0; i < owner.stories.size(); i++) {
            RSTStory story = (RSTStory) owner.stories.get(i);
            if (newStory.getStoryId() == story.getStoryId() &&
                    newStory.getTopic().getTopicId() == story.getTopic().getTopicId() ) {
                // Removing and then inserting at the same index keeps the story in its place. The
                // break stops the loop after the first match.
                owner.stories.remove(i);
                owner.stories.add(i, newStory);
                owner.adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
