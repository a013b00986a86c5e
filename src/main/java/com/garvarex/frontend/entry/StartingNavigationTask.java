/*
 * Runnable that leaves the splash screen, opening MainActivity when the signed-in user has a
 * usable token and UserSetupActivity otherwise.
 */
package com.garvarex.frontend.entry;

import com.garvarex.frontend.main.MainActivity;
import com.garvarex.model.SignInUser;

class StartingNavigationTask implements Runnable {
    final StartingActivity activity;

    StartingNavigationTask(StartingActivity owner) {
        this.activity = owner;
    }

    @Override
    public void run() {
        // A run that arrives after the activity began finishing does nothing, so no screen is
        // launched.
        if (activity.isFinishing()) return;

        if (SignInUser.getInstance().hasAvailableToken()) {
            activity.launchActivity(MainActivity.class);
        } else {
            activity.launchActivity(UserSetupActivity.class);
        }
    }
}
