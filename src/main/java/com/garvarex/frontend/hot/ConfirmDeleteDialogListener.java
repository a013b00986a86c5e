package com.garvarex.frontend.hot;

import android.content.DialogInterface;

/**
 * Confirms an action on the current story. When isDelete is true the story is mosaicked; when
 * false it is reported.
 */
class ConfirmDeleteDialogListener implements DialogInterface.OnClickListener {
    final DetailStoryActivity activity;
    final boolean isDelete;

    ConfirmDeleteDialogListener(DetailStoryActivity activity, boolean isDelete) {
        this.activity = activity;
        this.isDelete = isDelete;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (isDelete) {
            activity.mosaicStory(activity.story.getTopic().getTopicId(), activity.story.getStoryId());
        } else {
            activity.reportStory(activity.story.getTopic().getTopicId(), activity.story.getStoryId());
        }
    }
}
