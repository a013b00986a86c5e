/*
 * Click handler that calls setupMenu on its SendLocationActivity and does nothing else on the
 * click.
 */
package com.garvarex.frontend.location;

import android.view.View;

class SendLocationSubmitListener implements View.OnClickListener {

    final SendLocationActivity activity;

    SendLocationSubmitListener(SendLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setupMenu();
    }
}
