/*
 * Click handler for the favorite topics list. A topic row is marked read in the adapter and then
 * opens TopicActivity with that topic. The trailing "more topics" row, whose item is an Integer,
 * opens AllTopicsActivity with the video-topic extra set to true.
 */
package com.garvarex.frontend.hot;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.garvarex.frontend.topic.AllTopicsActivity;
import com.garvarex.frontend.topic.TopicActivity;
import com.garvarex.model.topic.RSTTopic;

class TopicItemClickListener implements AdapterView.OnItemClickListener {
    final FavoriteTopicsFragment owner;

    TopicItemClickListener(FavoriteTopicsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long l) {
        Object obj = owner.adapter.getItem(position);

        if (obj instanceof RSTTopic) {
            RSTTopic topic = (RSTTopic) obj;
            // Marking the topic read first stores its current timestamp, so the row no longer
            // shows the unread marker once the list redraws.
            owner.adapter.markRead(topic);
            Intent intent = new Intent(owner.getActivity(),
                    TopicActivity.class);
            intent.putExtra("com.garvarex.fronted.Topic.TopicActivity.EXTRA_TOPIC", topic);
            owner.startActivity(intent);
        } else if (obj instanceof Integer) {
            Intent intent = new Intent(owner.getActivity(), AllTopicsActivity.class);
            intent.putExtra("com.mivarex.uniuni.EXTRA_SHOW_VIDEO_TOPIC", true);
            owner.getActivity().startActivity(intent);
        }

    }
}
