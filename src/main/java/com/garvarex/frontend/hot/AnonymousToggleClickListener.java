package com.garvarex.frontend.hot;

import android.view.View;

class AnonymousToggleClickListener implements View.OnClickListener {
    final DetailStoryActivity activity;
    final boolean anonymous;
    final boolean canReply;

    AnonymousToggleClickListener(DetailStoryActivity activity, boolean anonymous, boolean canReply) {
        this.activity = activity;
        this.anonymous = anonymous;
        this.canReply = canReply;
    }

    @Override
    public void onClick(View view) {
        // The report dialog opens only for an anonymous story or one that cannot be replied to.
        // Otherwise the click does nothing.
        if (anonymous || !canReply) {
            activity.showReportDialog(anonymous);
        }
    }
}
