/*
 * Keeps the camera focusing: after every autofocus result, success or not, it schedules the
 * activity's retry task one second later.
 */
package com.garvarex.frontend.validate;

import android.hardware.Camera;

class AutoFocusListener implements Camera.AutoFocusCallback {

    final ValidateActivity activity;

    AutoFocusListener(ValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        activity.handler.postDelayed(activity.autoFocusRetry, 1000);
    }

}
