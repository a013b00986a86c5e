/*
 * When the user starts dragging the comment list, it hides the keyboard. If nothing has been
 * typed, it also drops the reply target.
 */
package com.garvarex.frontend.hot;

import android.text.TextUtils;
import android.widget.AbsListView;

class InputHideScrollListener implements AbsListView.OnScrollListener {
    final DetailStoryActivity activity;

    InputHideScrollListener(DetailStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            // Only an empty input clears selectedComment and the reply label. A half-written reply
            // keeps its target while the list scrolls.
            if (TextUtils.isEmpty(activity.commentSendView.getInputText())) {
                activity.selectedComment = null;
                activity.commentSendView.setReplySomeone("");
            }
            activity.commentSendView.hideKeyboard();
        }
    }
}
