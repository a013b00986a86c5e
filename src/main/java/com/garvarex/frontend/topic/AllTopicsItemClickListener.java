/*
 * Handles a tap on a topic row. In write mode it starts AddStoryActivity for that topic, or
 * NoWritePermissionActivity when the user may not write. Otherwise it opens TopicActivity for the
 * topic.
 */
package com.garvarex.frontend.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garvarex.frontend.story.AddStoryActivity;
import com.garvarex.frontend.validate.NoWritePermissionActivity;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.topic.RSTTopic;

import java.io.Serializable;

class AllTopicsItemClickListener implements AdapterView.OnItemClickListener {
    final AllTopicsActivity activity;

    AllTopicsItemClickListener(AllTopicsActivity activity){
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The list has no header views, so position indexes activity.topics directly.
        if(activity.writeMode){

            if(UserPreference.haveWritePermission(activity)){
                Intent intent = new Intent(activity, AddStoryActivity.class);
                Bundle extra = new Bundle();
                // The topic goes in under the same key that TopicActivity reads, inside a Bundle
                // as a Serializable.
                extra.putSerializable("com.garvarex.fronted.Topic.TopicActivity.EXTRA_TOPIC", (Serializable) activity.topics.get(position));
                intent.putExtras(extra);
                // Tells AddStoryActivity that this story flow started from topic selection.
                intent.putExtra("AddStoryActivity.EXTRA_BACK_TO_TOPIC_ACTIVITY", true);

                activity.startActivity(intent);
            }else{
                Intent intent = new Intent(activity, NoWritePermissionActivity.class);
                // Write type 0 here, where the create-topic button sends 1.
                intent.putExtra("Extra_WriteType", 0);
                activity.startActivity(intent);
            }
        }else{
            RSTTopic topic = (RSTTopic)activity.topics.get(position);
            Intent intent = new Intent(activity, TopicActivity.class);
            // TopicActivity reads this extra in onCreate. Without it, TopicActivity falls back to
            // a placeholder topic.
            intent.putExtra("com.garvarex.fronted.Topic.TopicActivity.EXTRA_TOPIC", topic);
            activity.startActivity(intent);
        }
    }
}
