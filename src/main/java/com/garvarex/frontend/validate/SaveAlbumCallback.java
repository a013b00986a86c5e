/*
 * Success callback for saving the screenshot to the album. It shows a toast with the save-photo
 * text followed by the saved file path. The failure toast is shown by saveScreenshot.
 */
package com.garvarex.frontend.validate;

import com.mivarex.uniuni.R;
import com.garvarex.model.utils.AppUtils;
import com.garvarex.model.utils.UIUtilities;

class SaveAlbumCallback implements AppUtils.ICreateCameraAlbumImageCallback{

    final ValidateActivity activity;

    SaveAlbumCallback(ValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String qrcodeWithBackgroundPathName) {
        UIUtilities.showToast(activity, activity.getString(R.string.save_photo) + " " + qrcodeWithBackgroundPathName);
    }

}
