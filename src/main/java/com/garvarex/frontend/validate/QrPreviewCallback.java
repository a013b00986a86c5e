/*
 * Scans each camera preview frame for an invite QR code. The frame is wrapped as a ZBar Y800 image
 * of the preview size, cropped to the area under the on-screen ring, and scanned with the
 * activity's scanner. The first new 48-character result is sent for redemption and the preview
 * stops. Any other result is added to rejectedCodes with a toast, so later frames skip it.
 */
package com.garvarex.frontend.validate;

import android.graphics.RectF;
import android.hardware.Camera;

import com.mivarex.uniuni.R;
import com.garvarex.model.utils.UIUtilities;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.Symbol;

class QrPreviewCallback implements Camera.PreviewCallback {

    final ValidateActivity activity;

    QrPreviewCallback(ValidateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();

        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);

        RectF normalizedBounds = activity.scanRegion.getNormalizedBounds();
        // When the frame's orientation and the region's shape disagree, the bounds are transposed,
        // swapping x and y, so the region lines up with the frame's axes.
        if ((size.width > size.height) ^ (normalizedBounds.width() < normalizedBounds.height())) {
            normalizedBounds.set(normalizedBounds.top, normalizedBounds.left, normalizedBounds.bottom, normalizedBounds.right);
        }

        // Example: a 640 by 480 frame with bounds left 0.375, top 0.25, right 0.625, bottom 0.75
        // needs no swap. The crop then starts at 240, 120 and is 160 by 240.
        int left = (int) Math.floor(normalizedBounds.left * size.width);
        int top = (int) Math.floor(normalizedBounds.top * size.height);
        int width = (int) Math.floor(normalizedBounds.width() * size.width);
        int height = (int) Math.floor(normalizedBounds.height() * size.height);
        barcode.setCrop(left, top, width, height);


        if (activity.scanner.scanImage(barcode) != 0) {
            for (Symbol symbol : activity.scanner.getResults()) {
                activity.scannedCode = symbol.getData();
                if (activity.rejectedCodes.contains(activity.scannedCode)) {
                    continue;
                } else if (activity.scannedCode == null) {
                    activity.rejectedCodes.add(activity.scannedCode);
                    UIUtilities.showToast(activity, activity.getString(R.string.decode_2d_code_failure));
                } else if (activity.scannedCode.length() == 48) {
                    activity.codeFound = true;
                    activity.validateInviteCode(activity.scannedCode);
                    break;
                } else {
                    activity.rejectedCodes.add(activity.scannedCode);
                    UIUtilities.showToast(activity, activity.getString(R.string.not_uni_invite_code));
                }
            }
            if (activity.codeFound) {
                // Stopping the frames here keeps the same code from being redeemed once per frame.
                activity.stopPreview();
            }
        }

    }
}
