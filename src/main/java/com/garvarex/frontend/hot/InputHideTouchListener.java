/*
 * Hides the keyboard when a finger lifts from the view. An empty input also forgets the selected
 * comment and clears the reply label.
 */
package com.garvarex.frontend.hot;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

class InputHideTouchListener implements View.OnTouchListener {
    final DetailStoryActivity activity;

    InputHideTouchListener(DetailStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (TextUtils.isEmpty(activity.commentSendView.getInputText())) {
                activity.selectedComment = null;
                activity.commentSendView.setReplySomeone("");
            }
            activity.commentSendView.hideKeyboard();
        }
        // Returning false leaves the touch unconsumed, so the view still gets its normal handling.
        return false;
    }
}
