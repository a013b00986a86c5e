/*
 * Acts as the cancel button handler of the video story title dialog built in StoryActionListener.
 * Clicking it runs no code of its own.
 */
package com.garvarex.frontend.hot;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final StoryActionListener storyActionListener;

    CancelDialogListener(StoryActionListener storyActionListener) {
        this.storyActionListener = storyActionListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
