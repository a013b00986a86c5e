/*
 * Handles the help page's I-know button. It finishes the help activity, first starting
 * ValidateActivity when the flag taken from the launching intent was set.
 */
package com.garvarex.frontend.validate;

import android.content.Intent;
import android.view.View;

/**
 *  我知道啦！
 */
class InviteCodeIknowListener implements View.OnClickListener{

    final InviteCodeHelpActivity activity;

    final boolean openValidateOnClose;


    InviteCodeIknowListener(InviteCodeHelpActivity activity,boolean openValidateOnClose) {
        this.activity = activity;
        this.openValidateOnClose = openValidateOnClose;
    }

    @Override
    public void onClick(View view) {

        if(openValidateOnClose) {
            // The validate screen is started before finish, so it replaces the help page rather
            // than revealing whatever lay beneath.
            Intent intent = new Intent(activity, ValidateActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }else{
            activity.finish();
        }
    }
}
