package com.garvarex.frontend.topic;

import android.view.View;

/**
 * Closes the all-topics screen when the action bar's left button is tapped.
 */
class AllTopicsBackClickListener implements View.OnClickListener {
    final AllTopicsActivity activity;

    AllTopicsBackClickListener(AllTopicsActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
