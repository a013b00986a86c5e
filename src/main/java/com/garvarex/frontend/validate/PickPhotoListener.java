/*
 * Option button handler in scanning mode: it calls pickPhotoFromGallery, which stops the preview
 * and opens the gallery picker.
 */
package com.garvarex.frontend.validate;

import android.view.View;

class PickPhotoListener implements View.OnClickListener {

    final ValidateActivity activity;

    PickPhotoListener(ValidateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickPhotoFromGallery();
    }
}
