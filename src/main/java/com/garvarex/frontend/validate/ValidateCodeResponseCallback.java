/*
 * Handles the reply to a redeemed invite code. The returned status is saved to UserPreference
 * before any dialog opens. Status active leads to a dialog whose OK resumes scanning. Status
 * verified leads to a dialog whose OK releases the camera and fetches the user's own code. Any
 * other status opens no dialog.
 */
package com.garvarex.frontend.validate;

import android.text.TextUtils;
import android.util.Log;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.ResponseHelper;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.utils.Json;

import org.json.JSONObject;

class ValidateCodeResponseCallback implements ResponseCallback {

    final ValidateActivity activity;

    ValidateCodeResponseCallback(ValidateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        String creditStatus;
        if (!activity.isFinishing()) {
            creditStatus = Json.getString(response, "status");
            UserPreference
                    .saveCreditStatus(activity, creditStatus);
            if (TextUtils.equals(creditStatus, "active")) {
                activity.showResultDialog(activity.getString(R.string.validate_succeed),
                        activity.getString(R.string.activated_hint), ValidateResult.Activate_Success);
            } else if (TextUtils.equals(creditStatus, "verified")) {
                activity.showResultDialog(activity.getString(R.string.validate_succeed),
                        activity.getString(R.string.you_are_free), ValidateResult.Verify_Success);
            }
        }

    }

    @Override
    public void onFailure(JSONObject response) {
        int code = ResponseHelper.getCode(response);
        // 404 reports the code as expired, and 400 or 403 as unavailable; both dialogs resume
        // scanning on OK. Other failures are only logged.
        if(code == 404){
            activity.showResultDialog(activity.getString(R.string.validate_failed),
                    activity.getString(R.string.validate_code_expired_hint),
                    ValidateResult.Validate_Code_Expired);
        }else if((code == 400 || code == 403)){
            activity.showResultDialog(activity.getString(R.string.validate_failed),
                    activity.getString(R.string.validate_code_unavailable_hint),
                    ValidateResult.Validate_Code_Unavailable);
        }else{
            Log.e(activity.className, "validate invite code failed: " + response);
        }


    }
}
