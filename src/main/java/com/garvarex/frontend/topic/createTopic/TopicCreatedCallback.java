/*
 * Handles the result of looking up a topic by name. Both outcomes re-enable the action button and
 * hide the central spinner that createTopic showed. On success, the first entry of the "data"
 * array is built into a topic. That topic is passed to the topic screen, serialized under the same
 * extra key AddStoryClickListener uses.
 */
package com.garvarex.frontend.topic.createTopic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.garvarex.api.ResponseCallback;
import com.garvarex.frontend.topic.TopicActivity;
import com.garvarex.model.topic.RSTTopic;
import com.garvarex.model.utils.Json;

import org.json.JSONObject;

class TopicCreatedCallback implements ResponseCallback {

    final CreateTopicActivity  activity;
    final Button button;
    final ProgressBar progressBar;

    TopicCreatedCallback(CreateTopicActivity  activity, Button button, ProgressBar progressBar) {
        this.activity = activity;
        this.button = button;
        this.progressBar = progressBar;
    }
    @Override
    public void onSuccess(JSONObject responseObject) {
        if (!activity.isFinishing()) {

            this.button.setClickable(true);
            this.button.setEnabled(true);
            this.progressBar.setVisibility(View.INVISIBLE);

            Intent intent = new Intent(activity, TopicActivity.class);
            // Only the first match is opened; any further results are ignored.
            RSTTopic topic = new RSTTopic(Json.getJSONObject(Json.getJSONArray(responseObject, "data"), 0));
            Bundle bundle = new Bundle();
            bundle.putSerializable("com.garvarex.fronted.Topic.TopicActivity.EXTRA_TOPIC", topic);
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
        }
    }

    @Override
    public void onFailure(JSONObject responseObject) {
        // On failure nothing is opened, and the button keeps the tag it had.
        if (!activity.isFinishing()) {

            this.button.setClickable(true);
            this.button.setEnabled(true);
            this.progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
