/*
 * Option button handler set when the QR code is used up: it finishes ValidateActivity, like the
 * back button.
 */
package com.garvarex.frontend.validate;

import android.view.View;

class ExitValidateListener implements View.OnClickListener {

    final ValidateActivity activity;

    ExitValidateListener(ValidateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
