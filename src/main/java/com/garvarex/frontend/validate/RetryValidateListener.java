/*
 * Retry button set by showNetError: it repeats the invite-info request through fetchValidateCode,
 * which shows the loading dialog again.
 */
package com.garvarex.frontend.validate;

import android.view.View;

class RetryValidateListener implements View.OnClickListener {

    final ValidateActivity activity;

    RetryValidateListener(ValidateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.fetchValidateCode();
    }
}
