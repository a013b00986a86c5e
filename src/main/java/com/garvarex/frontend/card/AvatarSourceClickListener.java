/*
 * Routes the source dialog's choice back to the profile activity through the listener that opened
 * the dialog. Index 0 starts a camera capture and index 1 a gallery pick.
 */
package com.garvarex.frontend.card;

import android.content.DialogInterface;

class AvatarSourceClickListener implements DialogInterface.OnClickListener {
    final AvatarClickListener pickerListener;

    AvatarSourceClickListener(AvatarClickListener avatarClickListener) {
        pickerListener = avatarClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            pickerListener.activity.takePhotoForAvatar();
        } else if (which == 1) {
            pickerListener.activity.pickImageFromGallery();
        }
    }
}
