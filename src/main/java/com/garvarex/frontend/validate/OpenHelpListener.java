/*
 * Help button of ValidateActivity: it opens the help page on top without the extra, so I-know
 * returns here.
 */
package com.garvarex.frontend.validate;

import android.content.Intent;
import android.view.View;

class OpenHelpListener implements View.OnClickListener {

    final ValidateActivity activity;

    OpenHelpListener(ValidateActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, InviteCodeHelpActivity.class);
        activity.startActivity(intent);
    }
}
