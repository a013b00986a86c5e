/*
 * Passes a tap on a comment row to the listener, along with the holder's container view and the
 * comment captured at bind time. A null listener makes the tap do nothing.
 */
package com.garvarex.frontend.hot.adapter;

import android.view.View;

import com.garvarex.model.topic.RSTComment;

final class CommentClickListener implements View.OnClickListener {
    final CommentActionListener listener;
    final CommentHolder holder;
    final RSTComment comment;

    CommentClickListener(CommentActionListener l, CommentHolder h, RSTComment item) {
        listener = l;
        holder = h;
        comment = item;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onCommentClick(holder.container, comment);
        }
    }
}
