/*
 * Click handler that closes the ShowLocationActivity it was built with by calling finish on it.
 */
package com.garvarex.frontend.location;

import android.view.View;

class ShowLocationCloseListener implements View.OnClickListener {

    final ShowLocationActivity activity;

    ShowLocationCloseListener(ShowLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.finish();
    }
}
