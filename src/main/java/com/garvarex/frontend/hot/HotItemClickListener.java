/*
 * Click handler for the hot feed list. It maps the clicked row to an adapter item, then opens
 * TopicActivity with the story's topic for a story row, or HotspotActivity for the banner's
 * Integer item.
 */
package com.garvarex.frontend.hot;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garvarex.frontend.location.HotspotActivity;
import com.garvarex.frontend.topic.TopicActivity;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.RSTTopic;

class HotItemClickListener implements AdapterView.OnItemClickListener {
    final HotFragment2 owner;

    HotItemClickListener(HotFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i,
                            long l) {
        // The position is shifted down by one before the lookup. Clicking position 2 reads adapter
        // item 1, which is the first story.
        int position = i - 1;
        Object obj = owner.adapter.getItem(position);

        if (obj instanceof RSTStory) {
            RSTStory story = (RSTStory) obj;
            RSTTopic topic = story.getTopic();

            Intent intent = new Intent(owner.getActivity(),
                    TopicActivity.class);
            intent.putExtra("com.garvarex.fronted.Topic.TopicActivity.EXTRA_TOPIC", topic);
            owner.startActivity(intent);
        } else if (obj instanceof Integer) {
            Intent intent = new Intent(owner.getActivity(), HotspotActivity.class);
            owner.startActivity(intent);
        }
    }
}
