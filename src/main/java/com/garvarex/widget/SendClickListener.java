/*
 * Submits the comment on click, the same action the Enter key triggers.
 */
package com.garvarex.widget;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    final CommentMessageSendView view;

    SendClickListener(CommentMessageSendView vw) {
        view = vw;
    }

    @Override
    public void onClick(View v) {
        view.submitComment();
    }
}
