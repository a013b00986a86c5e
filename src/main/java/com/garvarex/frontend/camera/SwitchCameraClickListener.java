/*
 * Toggles between the front and back camera: the button is disabled against repeat taps, the other
 * camera's id is stored as preferred, and the fragment relaunches with it.
 */
package com.garvarex.frontend.camera;

import android.view.View;

class SwitchCameraClickListener implements View.OnClickListener{
    final CameraFragment fragment;

    SwitchCameraClickListener(CameraFragment cameraFragment){
        fragment = cameraFragment;
    }

    @Override
    public void onClick(View v) {
        v.setEnabled(false);
        int backCameraId = CameraHolder.getInstance().getBackCameraId();
        int frontCameraId = CameraHolder.getInstance().getFrontCameraId();
        // Any id other than the front camera's switches to the front camera.
        int toCameraId = (fragment.cameraId == frontCameraId)? backCameraId : frontCameraId;
        CameraPreferences.setCameraId(fragment.getActivity(), toCameraId);

        fragment.switchCamera();
    }
}
