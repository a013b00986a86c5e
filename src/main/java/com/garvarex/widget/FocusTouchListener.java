/*
 * Moves focus to the comment input on every touch, returning false so the touched view still
 * handles the event normally.
 */
package com.garvarex.widget;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {
    final CommentMessageSendView view;

    FocusTouchListener(CommentMessageSendView vw) {
        view = vw;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        view.editText.requestFocus();
        return false;
    }

}
