/*
 * Click listener that flips the selected state of the anonymous button it was built with;
 * createLiveStreamingTask later reads that state as the anonymous flag.
 */
package com.garvarex.frontend.camera;

import android.view.View;

class AnonymousClickListener implements View.OnClickListener{
    final CameraFragment fragment;
    final View button;

    AnonymousClickListener(CameraFragment cameraFragment, View anonymousButton){
        fragment = cameraFragment;
        button = anonymousButton;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleSelected(button);
    }
}
