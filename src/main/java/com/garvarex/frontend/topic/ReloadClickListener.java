/*
 * Forwards a click on its view to the topic activity's onFavoriteClicked method and does nothing
 * else.
 */
package com.garvarex.frontend.topic;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final TopicActivity activity;

    ReloadClickListener(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onFavoriteClicked();
    }
}
