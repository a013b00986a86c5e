package com.garvarex.frontend.camera;

import android.content.Context;
import android.view.OrientationEventListener;

class DeviceOrientationListener extends OrientationEventListener {
    final CameraFragment owner;

    public DeviceOrientationListener(CameraFragment cameraFragment, Context context) {
        super(context);
        owner = cameraFragment;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // We keep the last known orientation. So if the user first orient
        // the camera then point the camera to floor or sky, we still have
        // the correct orientation.
        if (orientation == ORIENTATION_UNKNOWN) return;
        // rotationOffset serves as the history, so small wobbles near a boundary do not flip the
        // orientation.
        int newOrientation = CameraUtil.getRoundedOrientation(orientation, owner.rotationOffset);
        if (newOrientation != owner.rotationOffset) {
            owner.rotationOffset = newOrientation;
            // The sum is not reduced modulo 360: a device orientation of 270 plus a display
            // rotation of 270 gives 540.
            int newDisplayOrientation = owner.rotationOffset + CameraUtil.getDisplayRotationDegrees(owner.getActivity());
            owner.updateUiOrientationChange(newDisplayOrientation);
        }
    }
}
