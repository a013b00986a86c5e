package com.garvarex.widget;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener {
    final CommentMessageSendView view;

    EnterKeyListener(CommentMessageSendView vw) {
        view = vw;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Submits on any Enter key event, without checking the key action, and consumes that key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) {
            view.submitComment();
            return true;
        }
        return false;
    }
}
