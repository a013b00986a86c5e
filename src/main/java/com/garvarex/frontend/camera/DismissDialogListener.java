package com.garvarex.frontend.camera;

import android.content.DialogInterface;

/**
 * Dialog button listener that just closes its dialog, whichever button was pressed, with no
 * further action.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
    final RecordingStopTask owner;
    DismissDialogListener(RecordingStopTask _owner) {
        owner = _owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
