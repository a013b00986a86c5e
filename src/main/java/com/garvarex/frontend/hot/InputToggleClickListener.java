/*
 * A click handler that moves focus into the activity's comment input through
 * commentSendView.focusInput().
 */
package com.garvarex.frontend.hot;

import android.view.View;

class InputToggleClickListener implements View.OnClickListener {
    final DetailStoryActivity activity;

    InputToggleClickListener(DetailStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.commentSendView.focusInput();
    }
}
