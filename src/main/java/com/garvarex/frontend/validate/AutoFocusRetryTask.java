/*
 * Delayed step of the focus loop: it asks the camera to autofocus again only while previewing is
 * true, so stopPreview ends the loop.
 */
package com.garvarex.frontend.validate;

class AutoFocusRetryTask implements Runnable {

    final ValidateActivity activity;


    AutoFocusRetryTask(ValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.previewing)
            activity.camera.autoFocus(activity.autoFocusCallback);
    }
}
