/*
 * Closes the topic page when its view is clicked by finishing the owning activity.
 */
package com.garvarex.frontend.topic;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final TopicActivity activity;

    FinishClickListener(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
