/*
 * Closes the topic-creation screen when its view, the action bar's left button, is clicked.
 */
package com.garvarex.frontend.topic.createTopic;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final CreateTopicActivity  activity;

    CloseClickListener(CreateTopicActivity  activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
