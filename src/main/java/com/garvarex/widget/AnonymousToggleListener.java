/*
 * Toggles the anonymous selector of a CommentMessageSendView on click, but only when the view
 * allows anonymity, then rebuilds the input hint.
 */
package com.garvarex.widget;

import android.text.TextUtils;
import android.view.View;

import com.mivarex.uniuni.R;

class AnonymousToggleListener implements View.OnClickListener {
    final CommentMessageSendView view;

    AnonymousToggleListener(CommentMessageSendView vw) {
        view = vw;
    }

    @Override
    public void onClick(View v) {
        if (view.allowAnonymous) {
            view.anonymousView.setSelected(!view.anonymousView.isSelected());
        }
        // The hint is the anonymous prefix plus a space when selected, then the reply target, or
        // the statement string when the target is null or empty; it is rebuilt even when toggling
        // is not allowed.
        if (TextUtils.isEmpty(view.replyTarget)) {
            view.editText.setHint(((view.anonymousView.isSelected() ? view.getResources().getString(R.string.anonymous_response) + " " : "") + view.getResources().getString(R.string.statement)));
        } else {
            view.editText.setHint(((view.anonymousView.isSelected() ? view.getResources().getString(R.string.anonymous_response) + " " : "") + view.replyTarget));
        }
    }
}
