/*
 * When run, finishes a recording: it restores the preview panel and orientation, refreshes the
 * recording UI, writes the media sample file, clears the sample timeout task, and re-enables
 * capture. It then publishes if RecorderUtil finds samples; otherwise it shows an error dialog
 * that only dismisses itself.
 */
package com.garvarex.frontend.camera;

import android.app.AlertDialog;

import com.mivarex.uniuni.R;
import com.garvarex.model.streaming.RecorderUtil;

class RecordingStopTask implements Runnable {
    final CameraFragment owner;

    RecordingStopTask(CameraFragment _owner) {
        owner = _owner;
    }

    @Override
    public void run() {
        owner.updatePreviewPanel(false);
        owner.unlockOrientation();
        owner.updateRecordingUi();

        // generate the media sample file
        owner.recorder.generateMediaSampleFile();
        owner.sampleTimeoutTask = null;

        owner.setRecording(false);
        owner.getCaptureButton().setEnabled(true);

        if(!RecorderUtil.hasSamples(owner.getActivity())) {
            new AlertDialog.Builder(owner.getActivity())
                    .setMessage(R.string.Sample_File_Capture_Failure)
                    .setPositiveButton(R.string.ok, new DismissDialogListener(this))
                    .create().show();
        }
        else {
            owner.publish();
        }
    }
}
