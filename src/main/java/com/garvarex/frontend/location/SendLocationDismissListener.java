/*
 * Click handler that closes the SendLocationActivity it was built with by calling finish on it.
 */
package com.garvarex.frontend.location;

import android.view.View;

class SendLocationDismissListener implements View.OnClickListener {

    final SendLocationActivity activity;

    SendLocationDismissListener(SendLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
