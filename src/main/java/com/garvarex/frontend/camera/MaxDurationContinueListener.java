/*
 * Continue button of the max-duration dialog: each click adds another 9,000,000 ms (150 minutes)
 * to the fragment's limit.
 */
package com.garvarex.frontend.camera;

import android.content.DialogInterface;

class MaxDurationContinueListener implements DialogInterface.OnClickListener{
    final CameraFragment fragment;
    MaxDurationContinueListener(CameraFragment cameraFragment){
        fragment = cameraFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.maxDurationMillis += 9000000L;
    }
}
