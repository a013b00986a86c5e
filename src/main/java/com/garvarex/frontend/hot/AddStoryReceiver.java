/*
 * Takes a broadcast carrying a newly added story and puts it at the top of the owning
 * HotFragment's items list. The story is wrapped in a StoryCompItem whose serial number is one
 * above the current top item's, and then the adapter is redrawn.
 */
package com.garvarex.frontend.hot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.StoryCompItem;

class AddStoryReceiver extends BroadcastReceiver {
    final HotFragment owner;

    AddStoryReceiver(HotFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without the story extra, or with a null story, leaves the list unchanged.
        if (intent == null
            || !intent.hasExtra("AddStoryActivity.STORY"))
            return;

        final int INIT_NUM = 1;
        RSTStory story = (RSTStory) intent
                .getSerializableExtra("AddStoryActivity.STORY");
        if (story == null) {
            return;
        }

        // Serial numbers count up from the top of the list. An empty list starts at 1; if the top
        // item has 7, the new story gets 8.
        if (owner.items.size() == 0) {
            owner.items.add(0, StoryCompItem.makeStoryCompItem(INIT_NUM,
                    story));
        } else {
            final int topNumber = ((StoryCompItem) owner.items.get(0)).getSerNum();
            owner.items.add(0, StoryCompItem.makeStoryCompItem(topNumber + 1,
                    story));
        }

        owner.hotAdapter.notifyDataSetChanged();
    }
}
