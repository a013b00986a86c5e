/*
 * Opens a two-item dialog that offers a camera capture or a gallery pick for the avatar. The item
 * order must match the indices AvatarSourceClickListener checks: 0 for camera and 1 for gallery.
 */
package com.garvarex.frontend.card;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.mivarex.uniuni.R;

class AvatarClickListener implements View.OnClickListener {

    final SignInUserProfileActivity activity;

    AvatarClickListener(SignInUserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String[] items = new String[]{activity.getString(R.string.take_picture), activity.getString(R.string.choose_local_picture)};
        Dialog materialDialog = new AlertDialog.Builder(activity, R.style.GarvarexAlertDialog).setItems(items, new AvatarSourceClickListener(this)).create();

        materialDialog.setCanceledOnTouchOutside(true);
        materialDialog.show();
    }

}
