/*
 * Switches the action bar as the topic list scrolls. Once the first visible row index reaches 1,
 * the title shows the topic's name and the right button appears. At the top, the generic topic
 * title returns and the right button is hidden.
 */
package com.garvarex.frontend.topic;

import android.view.View;
import android.widget.AbsListView;

import com.mivarex.uniuni.R;

class TopicScrollListener implements AbsListView.OnScrollListener {

    final TopicActivity activity;

    TopicScrollListener(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (firstVisibleItem >= 1) {
            activity.actionBar.getRightButton().setVisibility(View.VISIBLE);
            this.activity.actionBar.getTitleView().setText(this.activity.topic.getTopicName());
        } else {
            activity.actionBar.getTitleView().setText(R.string.topic);
            activity.actionBar.getRightButton().setVisibility(View.INVISIBLE);
        }
    }
}
