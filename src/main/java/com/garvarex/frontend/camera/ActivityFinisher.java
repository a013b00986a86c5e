/*
 * Runnable that closes the fragment's host activity; it is posted so finishing happens after the
 * current call returns.
 */
package com.garvarex.frontend.camera;

class ActivityFinisher implements Runnable{
    final CameraFragment fragment;

    ActivityFinisher(CameraFragment cameraFragment){
        fragment = cameraFragment;
    }

    @Override
    public void run() {
        fragment.getActivity().finish();
    }
}
