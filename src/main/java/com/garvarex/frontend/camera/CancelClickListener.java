/*
 * Click listener that finishes the camera fragment's host activity, closing the camera screen.
 */
package com.garvarex.frontend.camera;

import android.view.View;

class CancelClickListener implements View.OnClickListener{
    final CameraFragment fragment;

    CancelClickListener(CameraFragment cameraFragment){
        fragment = cameraFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
