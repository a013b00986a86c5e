/*
 * Handles a retry tap. When the adapter has a comment listener, it turns off show-back mode,
 * rebuilds the story group, and then asks the listener to retry; with no listener the tap does
 * nothing.
 */
package com.garvarex.frontend.hot;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final HotStoryAdapter2 adapter;
    RetryClickListener(HotStoryAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.commentListener != null) {
            adapter.showBack = false;
            adapter.updateStoryGroup();
            adapter.commentListener.onRetry();
        }
    }
}
