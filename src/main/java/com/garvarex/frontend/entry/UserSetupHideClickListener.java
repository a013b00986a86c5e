/*
 * Click listener that hides the clicked view itself with GONE, so it also stops taking layout
 * space.
 */
package com.garvarex.frontend.entry;

import android.view.View;

class UserSetupHideClickListener implements View.OnClickListener {
    final UserSetupActivity activity;

    UserSetupHideClickListener(UserSetupActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
    }
}
