/*
 * Dialog button handler that fires an ACTION_VIEW intent for the stored url from the given
 * activity, letting the system choose the app; the dialog and the button pressed are ignored.
 */
package com.garvarex.frontend.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the new version's download address in the browser.
 */
final class DownloadClickListener implements DialogInterface.OnClickListener {
    final String url;
    final Activity activity;

    DownloadClickListener(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
