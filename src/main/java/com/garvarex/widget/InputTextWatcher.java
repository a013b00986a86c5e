/*
 * Recolours the comment view's send button on each text change, depending on whether the input
 * holds anything other than whitespace.
 */
package com.garvarex.widget;

import android.text.Editable;
import android.text.TextWatcher;

import com.mivarex.uniuni.R;

/**
 * Highlights the send button while the comment input holds text.
 */
class InputTextWatcher implements TextWatcher {
    final CommentMessageSendView view;

    InputTextWatcher(CommentMessageSendView vw) {
        view = vw;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming makes input of only spaces or newlines count as empty, so the button keeps the
        // normal colour.
        view.sendButton.setTextColor(view.getResources().getColor(s.toString().trim().length() > 0
                ? R.color.msgsendview_sendbutton_highlight_text_color : R.color.comment_state_text_color));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
