package com.garvarex.model.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class QRCodeDecoder {

    /**
     * Shows the camera preview (portrait) and, once its surface exists, starts the preview with
     * the frame callback and an autofocus. The camera may be null (it could not be opened); the
     * view then stays empty. Releasing the camera is left to the owner.
     */
    public static class RSTCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
        private static final String TAG = "RSTCameraPreview";

        private final Camera mCamera;
        private final Camera.PreviewCallback mPreviewCallback;
        private final Camera.AutoFocusCallback mAutoFocusCallback;

        public RSTCameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback,
                Camera.AutoFocusCallback autoFocusCallback) {
            super(context);
            mCamera = camera;
            mPreviewCallback = previewCallback;
            mAutoFocusCallback = autoFocusCallback;
            getHolder().addCallback(this);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mCamera == null) {
                return;
            }
            try {
                mCamera.setDisplayOrientation(90);
                mCamera.setPreviewDisplay(holder);
                mCamera.setPreviewCallback(mPreviewCallback);
                mCamera.startPreview();
                mCamera.autoFocus(mAutoFocusCallback);
            } catch (IOException e) {
                Log.e(TAG, "camera preview failed: " + e);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }
}
