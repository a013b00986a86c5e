/*
 * A dialog button handler bound to the activity. Its click runs no code, so the dialog just
 * closes.
 */
package com.garvarex.frontend.hot;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final DetailStoryActivity activity;

    EmptyDialogClickListener(DetailStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
