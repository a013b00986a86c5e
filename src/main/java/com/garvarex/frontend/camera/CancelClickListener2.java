/*
 * Dialog button listener that tells the owning camera fragment to publish, whichever button was
 * pressed.
 */
package com.garvarex.frontend.camera;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
    final CameraFragment owner;

    CancelClickListener2(CameraFragment _owner) {
        owner = _owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.publish();
    }
}
