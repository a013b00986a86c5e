/*
 * Opens the rename screen when the screen name text itself is tapped.
 */
package com.garvarex.frontend.card;

import android.view.View;

class ScreenNameClickListener implements View.OnClickListener {
    final SignInUserProfileActivity activity;

    ScreenNameClickListener(SignInUserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openChangeNameActivity();
    }
}
