/*
 * Closes the profile card from its close button, finishing the activity with RESULT_CANCELED as
 * the operation code.
 */
package com.garvarex.frontend.card;

import android.view.View;

class CloseImageClickListener implements View.OnClickListener {

    final SignInUserProfileActivity activity;

    CloseImageClickListener(SignInUserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithResult(SignInUserProfileActivity.RESULT_CANCELED);
    }
}
