/*
 * Action bar back button of the invite-code help page: it finishes the page and never opens
 * ValidateActivity, unlike the I-know button.
 */
package com.garvarex.frontend.validate;

import android.view.View;

/**
 * 促筹码帮助列表关闭事件
 */
class CloseInviteHelpListener implements View.OnClickListener{

    final InviteCodeHelpActivity activity;

    CloseInviteHelpListener(InviteCodeHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
