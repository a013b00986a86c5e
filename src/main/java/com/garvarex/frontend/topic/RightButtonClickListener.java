/*
 * Sends taps on the action bar's right button to TopicActivity's follow toggle.
 */
package com.garvarex.frontend.topic;

import android.view.View;

class RightButtonClickListener implements View.OnClickListener {
    final TopicActivity activity;

    RightButtonClickListener(TopicActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {

        // onFavoriteClicked ignores the tap unless the state is FAVORIED or UNFAVORIED.
        activity.onFavoriteClicked();
    }
}
