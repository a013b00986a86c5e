/*
 * Opens the rename screen when the edit icon beside the screen name is tapped.
 */
package com.garvarex.frontend.card;

import android.view.View;

class ScreenNameEditClickListener implements View.OnClickListener {
    final SignInUserProfileActivity activity;

    ScreenNameEditClickListener(SignInUserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openChangeNameActivity();
    }
}
