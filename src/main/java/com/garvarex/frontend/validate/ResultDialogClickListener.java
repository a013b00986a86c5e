/*
 * Runs the OK-button action of a result dialog, chosen by the ValidateResult given when the dialog
 * was built.
 */
package com.garvarex.frontend.validate;

import android.content.DialogInterface;

class ResultDialogClickListener implements DialogInterface.OnClickListener{
    final ValidateActivity activity;
    final ValidateResult result;

    ResultDialogClickListener(ValidateActivity activity, ValidateResult result){
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (result) {
            // After verification the camera is released and the ring removed before
            // fetchValidateCode, so the user's own QR display replaces the scanner.
            case Verify_Success: {
                activity.stopPreview();
                activity.releaseCamera();
                activity.previewContainer.removeView(activity.previewOverlay);
                activity.fetchValidateCode();
            }
            break;
            case Activate_Success:
                activity.resumeScanning();
                break;
            case Validate_Code_Cannot_Fetched: {
                activity.finish();
            }
            break;
            case Validate_Code_Expired:
            // Expired and unavailable codes return to scanning, as a successful activation does; a
            // code that cannot be fetched closes the screen instead.
            case Validate_Code_Unavailable:{
                activity.resumeScanning();
            }
            break;
            default: break;
        }
    }
}
