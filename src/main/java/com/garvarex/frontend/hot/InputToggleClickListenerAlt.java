/*
 * A click handler that moves focus into the activity's comment input through
 * commentSendView.focusInput().
 */
package com.garvarex.frontend.hot;

import android.view.View;

class InputToggleClickListenerAlt implements View.OnClickListener {
    final DetailStoryActivity activity;

    InputToggleClickListenerAlt(DetailStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.commentSendView.focusInput();
    }
}
