package com.garvarex.frontend.camera;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button listener that finishes the activity on any button; CameraUtil.showErrorDialog
 * attaches it so acknowledging the error closes the screen.
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    FinishOnClickListener(Activity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
