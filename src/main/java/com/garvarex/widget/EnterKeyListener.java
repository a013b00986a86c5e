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
        // Submits on the Enter key's down event; the up event is consumed too.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                view.submitComment();
            }
            return true;
        }
        return false;
    }
}
