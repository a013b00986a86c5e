/*
 * Saves what the validate screen's outer container currently draws, including the QR image and its
 * text, as a picture through saveScreenshot. The drawing cache is enabled and built before it is
 * read, and it is destroyed once the bitmap has been handed off.
 */
package com.garvarex.frontend.validate;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.mivarex.uniuni.R;

class SaveScreenshotListener implements View.OnClickListener {

    final ValidateActivity activity;

    SaveScreenshotListener(ValidateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        FrameLayout superContainer = (FrameLayout) activity.findViewById(R.id.validate_layout_super_container);
        superContainer.setDrawingCacheEnabled(true);
        superContainer.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(superContainer.getDrawingCache());
        activity.saveScreenshot(bitmap);
        superContainer.destroyDrawingCache();
    }
}
