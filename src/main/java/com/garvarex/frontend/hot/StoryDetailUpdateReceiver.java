/*
 * Takes an updated story from the detail screen and, for HotFragment, finds each StoryCompItem
 * whose wrapped story has the same story id and topic id. The new story and that item's index are
 * passed to replaceStory.
 */
package com.garvarex.frontend.hot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.StoryCompItem;

class StoryDetailUpdateReceiver extends BroadcastReceiver {
    final HotFragment owner;

    StoryDetailUpdateReceiver(HotFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        RSTStory story = (RSTStory) intent
                .getSerializableExtra("DetailStoryActivity.EXTRA_STROY");

        for (int i = 0; i < owner.items.size(); i++) {
            StoryCompItem item = (StoryCompItem) owner.items.get(i);

            Object compItem = item.getCompItem();
            // Items that wrap something other than a story are skipped. The loop does not stop at
            // a match, so every matching index is replaced.
            if (!(compItem instanceof RSTStory)) {
                continue;
            }

            RSTStory orgStory = (RSTStory) item.getCompItem();
            if (orgStory.getStoryId() == story.getStoryId()
                    && orgStory.getTopic().getTopicId() == story.getTopic()
                    .getTopicId()) {
                owner.replaceStory(story, i);
            }

        }

    }
}
