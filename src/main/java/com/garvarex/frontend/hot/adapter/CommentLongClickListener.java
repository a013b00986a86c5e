/*
 * Passes a long press on a comment's text to the listener with the content label and comment. It
 * returns true even with no listener, so the press is consumed and no click follows.
 */
package com.garvarex.frontend.hot.adapter;

import android.view.View;

import com.garvarex.model.topic.RSTComment;

final class CommentLongClickListener implements View.OnLongClickListener {
    final CommentActionListener listener;
    final RSTComment comment;
    final CommentHolder holder;

    CommentLongClickListener(CommentActionListener l, CommentHolder h, RSTComment item) {
        listener = l;
        holder = h;
        comment = item;
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.listener != null) {
            this.listener.onCommentLongClick(this.holder.contentLabel, comment);
        }
        return true;
    }
}
