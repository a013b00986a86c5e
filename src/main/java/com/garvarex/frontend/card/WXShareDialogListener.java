/*
 * Share dialog listener that holds a title, description and thumbnail fixed when the dialog is
 * built. Index 0 shares the activity's cover URL with the friend share type and index 1 with the
 * circle type, both through the share client singleton; other indices do nothing.
 */
package com.garvarex.frontend.card;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import com.garvarex.model.share.WXShareClient;
import com.garvarex.model.share.WXShareClient.WXShareType;

class WXShareDialogListener implements DialogInterface.OnClickListener {
    final String title;
    final String description;
    final Bitmap thumbnail;
    final SignInUserProfileActivity activity;

    WXShareDialogListener(SignInUserProfileActivity activity, String title, String description, Bitmap thumbnail) {
        this.activity = activity;
        this.title = title;
        this.description = description;
        this.thumbnail = thumbnail;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            WXShareClient.instance().share(title, description, SignInUserProfileActivity.COVER_SHARE_URL, thumbnail, WXShareType.WXShareType_Friend);
        } else if (which == 1) {
            WXShareClient.instance().share(title, description, SignInUserProfileActivity.COVER_SHARE_URL, thumbnail, WXShareType.WXShareType_Circle);
        }
    }
}
