/*
 * Click listener for the upload progress layout: each click passes the clicked view, cast to a
 * ViewGroup, to UIUtilities.flipChildViews.
 */
package com.garvarex.frontend.camera;

import android.view.View;
import android.view.ViewGroup;

import com.garvarex.model.utils.UIUtilities;

class FlipChildViewsClickListener implements View.OnClickListener {
    final CameraFragment fragment;

    FlipChildViewsClickListener(CameraFragment cameraFragment){
        fragment = cameraFragment;
    }

    @Override
    public void onClick(View v) {
        UIUtilities.flipChildViews((ViewGroup) v);
    }
}
