/*
 * Click handler that closes the SendLocationActivity it was built with by calling finish on it.
 */
package com.garvarex.frontend.location;

import android.view.View;

class SendLocationFinishListener implements View.OnClickListener {

    final SendLocationActivity activity;

    SendLocationFinishListener(SendLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
