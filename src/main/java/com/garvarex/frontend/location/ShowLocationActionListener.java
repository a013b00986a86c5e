/*
 * Click handler that asks its ShowLocationActivity to request a location; the clicked view is not
 * used.
 */
package com.garvarex.frontend.location;

import android.view.View;

class ShowLocationActionListener implements View.OnClickListener {

    final ShowLocationActivity activity;

    ShowLocationActionListener(ShowLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.requestLocation();
    }
}
