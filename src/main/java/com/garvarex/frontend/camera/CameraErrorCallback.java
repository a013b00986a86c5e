/*
 * Writes camera service errors to the Android log under the class's simple name, giving only the
 * numeric error code.
 */
package com.garvarex.frontend.camera;

import android.hardware.Camera;
import android.util.Log;

/**
 * Logs errors reported by the camera service.
 */
class CameraErrorCallback implements Camera.ErrorCallback {
    private static final String TAG = CameraErrorCallback.class.getSimpleName();

    @Override
    public void onError(int error, Camera camera) {
        Log.e(TAG, "camera error " + error);
    }
}
