package com.garvarex.frontend.hot;

import android.content.DialogInterface;

/**
 * Confirms an action on the current story. When isMosaic is true the story is mosaicked; when
 * false it is reported.
 */
class ConfirmDeleteDialogListener implements DialogInterface.OnClickListener {
    final DetailStoryActivity activity;
    final boolean isMosaic;

    ConfirmDeleteDialogListener(DetailStoryActivity activity, boolean isMosaic) {
        this.activity = activity;
        this.isMosaic = isMosaic;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (isMosaic) {
            activity.mosaicStory(activity.story.getTopic().getTopicId(), activity.story.getStoryId());
        } else {
            activity.reportStory(activity.story.getTopic().getTopicId(), activity.story.getStoryId());
        }
    }
}
