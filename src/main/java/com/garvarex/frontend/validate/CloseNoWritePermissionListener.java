/*
 * Action bar back button of NoWritePermissionActivity: it finishes the activity, just as the
 * fragment's own close button does.
 */
package com.garvarex.frontend.validate;

import android.view.View;

/**
 * 无写权限页面关闭事件
 */
class CloseNoWritePermissionListener implements View.OnClickListener{

    final NoWritePermissionActivity activity;


    CloseNoWritePermissionListener(NoWritePermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
