package com.garvarex.frontend.hot;

import android.view.View;

class AnonymousToggleClickListener implements View.OnClickListener {
    final DetailStoryActivity activity;
    final boolean isMyStory;
    final boolean isReported;

    AnonymousToggleClickListener(DetailStoryActivity activity, boolean isMyStory, boolean isReported) {
        this.activity = activity;
        this.isMyStory = isMyStory;
        this.isReported = isReported;
    }

    @Override
    public void onClick(View view) {
        // The dialog opens only for one's own story (to mosaic it) or one not yet reported.
        // Otherwise the click does nothing.
        if (isMyStory || !isReported) {
            activity.showReportDialog(isMyStory);
        }
    }
}
