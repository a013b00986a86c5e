/*
 * Handles the reply to fetchValidateCode. Nothing happens once the activity is finishing;
 * otherwise the loading dialog is dismissed first. A non-empty code is stored with its count and
 * shown as a QR image. An empty or missing code switches to scanning through showPermissionState.
 */
package com.garvarex.frontend.validate;

import android.text.TextUtils;
import android.util.Log;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.ResponseHelper;
import com.garvarex.model.utils.Json;
import com.garvarex.widget.LoadingDialog;

import org.json.JSONObject;

class ValidateCodeFetchCallback implements ResponseCallback {

    final ValidateActivity activity;

    final LoadingDialog loadingDialog;

    ValidateCodeFetchCallback(ValidateActivity activity, LoadingDialog loadingDialog){
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onSuccess(JSONObject response) {
        Log.e(activity.className, "success     " + response);
        if(!activity.isFinishing()){
            loadingDialog.dismiss();
            activity.inviteCode = Json.getString(response, "code");
            activity.remainingCount = Json.getInteger(response, "count");
            if(activity.inviteCode != null && !TextUtils.isEmpty(activity.inviteCode)){
                activity.showQrCode(activity.inviteCode);
            }else {
                activity.showPermissionState();
            }
        }

    }

    @Override
    public void onFailure(JSONObject response) {
        if(!activity.isFinishing()){
            loadingDialog.dismiss();
            int code = ResponseHelper.getCode(response);
            // 400 and 403 also lead to scanning mode. 404 opens a dialog whose OK closes the
            // screen. Any other failure shows the network error with a Retry button and is logged.
            if (code == 403 || code == 400) {
                activity.showPermissionState();
            } else if (code == 404) {
                // The scan ring is taken off the screen before the dialog that ends the activity.
                activity.previewContainer.removeView(activity.previewOverlay);
                activity.showResultDialog(activity.getString(R.string.validate_code_fetch_error),
                        activity.getString(R.string.qrcode_cannot_be_fetched_hint),
                        ValidateResult.Validate_Code_Cannot_Fetched);
            } else {
                activity.showNetError();
                Log.e(activity.className, "fetch validate code failed: " + response);
            }
        }

    }
}
