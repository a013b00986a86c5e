/*
 * Save button for the gallery: it finds the cached file of the current page and inserts it into
 * the device media store, then shows a success or failure toast. When the file is not cached yet,
 * nothing happens and no toast is shown.
 */
package com.garvarex.frontend.gallery;

import android.provider.MediaStore;
import android.view.View;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.conversation.model.SenderInfo;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.utils.TimelineUtils;
import com.garvarex.model.utils.UIUtilities;

import java.io.File;
import java.io.FileNotFoundException;

class GallerySaveClickListener implements View.OnClickListener {
    final GalleryViewActivity activity;

    GallerySaveClickListener(GalleryViewActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onClick(View v) {

        // The adapter item for the page currently shown in the pager.
        SenderInfo sendInfo = activity.adapter.getPhotoItem(activity.pager
                .getCurrentItem());
        // Path rebuilt the same way GalleryPagerAdapter builds it when loading the page.
        String fileFullPath = TimelineUtils
                .cachedConversationImageFullPath(sendInfo.getSender(),
                        sendInfo.getLabel(), sendInfo.getTimestamp());

        File file = new File(fileFullPath);
        if (file.exists()) {
            String url = null;
            try {
                // Inserted with empty title and description; a non-null return is taken as
                // success.
                url = MediaStore.Images.Media.insertImage(
                        activity.getContentResolver(), fileFullPath, "", "");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Failure is the default, so a missing file error or a null result both give the
            // failure toast.
            String message = activity.getResources().getString(
                    R.string.save_failure);
            if (url != null) {
                message = activity.getResources().getString(
                        R.string.save_success);
            }

            // Toast shown through the application context instead of the activity.
            UIUtilities.showToast(AppContext.getContext(), message);
        }
    }

}
