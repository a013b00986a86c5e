/*
 * Action bar back button of ValidateActivity: it finishes the activity, whose onPause then
 * releases the camera.
 */
package com.garvarex.frontend.validate;

import android.view.View;

class CloseActivityListener implements View.OnClickListener {

    final ValidateActivity activity;

    CloseActivityListener(ValidateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
