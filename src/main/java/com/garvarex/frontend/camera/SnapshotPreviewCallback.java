package com.garvarex.frontend.camera;

import android.hardware.Camera;

import com.garvarex.model.streaming.Recorder;
import com.garvarex.model.utils.ImageUtil;
import com.garvarex.model.utils.StorageUtils;

import java.io.File;
import java.util.UUID;

/**
 * A callback to be called after the snapshot is taken, this callback does 2 things:
 * 1. update the ui
 * 2. upload the snapshot
 *
 */
class SnapshotPreviewCallback implements Camera.PreviewCallback {

    /**
     * Held so the callback can read the fragment's cache directory, rotation, recorder and current
     * segment when the frame arrives.
     */
    final CameraFragment owner;

    SnapshotPreviewCallback(CameraFragment _owner) {
        owner = _owner;
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {

        // store the frame data in bitmap
        // compress the bitmap and store to file "/cache/[UUID].jpg"
        final String tempImageFileName = StorageUtils.getCacheDirectory(owner.getActivity()) +
                "/" + UUID.randomUUID().toString() + ".jpg";

        // The thumbnail is written under a random temp name first, so each snapshot gets its own
        // file.
        ImageUtil.createThumbnail(data, Recorder.MediaRecordingProfile.VIDEO_PREVIEW_FRAME_WIDTH, Recorder.MediaRecordingProfile.VIDEO_PREVIEW_FRAME_HEIGHT,
                owner.computeRotation(), tempImageFileName);

        // update the image preview
        owner.loadThumbnailInUi(true);

        // The capture is started first: it names the recording the thumbnail is named after.
        owner.startCapture(true);
        final String uploadImageFileName = owner.recorder.getVideoThumbnailFileName();
        final File tempImageFile = new File(tempImageFileName);
        // The temp file is moved to the recorder's thumbnail name only if the write actually
        // produced it.
        if(tempImageFile.exists()) {
            final File finalFile = new File(uploadImageFileName);
            tempImageFile.renameTo(finalFile);
        }

        // update timer UI and connecting hint
        owner.updateElapsedTimer();
        owner.showConnectingHint();

        // upload the captured frame
        owner.uploadCapturedFrame(owner.segmentIndex, uploadImageFileName);
        owner.scheduleCaptureReset();
    }
}
