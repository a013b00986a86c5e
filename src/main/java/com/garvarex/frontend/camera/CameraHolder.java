package com.garvarex.frontend.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.IOException;

/**
 * The class to hold a {@link android.hardware.Camera} instance. It is used to
 * get a released camera, usually from another Activity. The client side only
 * needs to call {@link #open} and {@link #tryRelease} (optionally delayed), but
 * not {@link android.hardware.Camera#release}.
 * <p/>
 * <p/>
 * It can also used to keep the camera instance from releasing for a short
 * period. This is useful when user left camera and come back immediately.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CameraHolder {
    private static final String TAG = "CameraHolder";
    /**
     * Lazily created singleton, guarded by the class lock in getInstance.
     */
    private static CameraHolder instance;
    private final Handler handler;
    private final int numberOfCameras;
    private final CameraInfo[] cameraInfos;
    private Camera camera;
    private Parameters parameters;
    boolean opened;
    private long releaseTime;
    /**
     * -1 means no camera is held, or there is no camera with that facing.
     */
    private int cameraId = -1;
    private int backCameraId = -1;
    private int frontCameraId = -1;

    private static final int RELEASE_CAMERA = 1;

    /**
     * Delayed releases run on this dedicated handler thread, not on the caller's thread.
     */
    private CameraHolder() {
        HandlerThread handlerThread = new HandlerThread("CameraHolder");
        handlerThread.start();
        handler = new CameraHolderHandler(this, handlerThread.getLooper());
        numberOfCameras = android.hardware.Camera.getNumberOfCameras();
        cameraInfos = new CameraInfo[numberOfCameras];
        for (int i = 0; i < numberOfCameras; i++) {
            cameraInfos[i] = new CameraInfo();
            Camera.getCameraInfo(i, cameraInfos[i]);
        }
        //
        // set backCameraId and frontCameraId
        // get the first (smallest) back and first front camera id.
        for (int i = 0; i < numberOfCameras; i++) {
            if (backCameraId == -1 && cameraInfos[i].facing == CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = i;
            }
            else if(frontCameraId == -1 && cameraInfos[i].facing == CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
            }
        }
    }

    public static synchronized CameraHolder getInstance() {
        if (instance == null) {
            instance = new CameraHolder();
        }
        return instance;
    }

    public int getNumberOfCameras() {
        return numberOfCameras;
    }

    public CameraInfo[] getCameraInfos() {
        return cameraInfos;
    }

    /**
     * Open the camera.
     *
     * @return the opened camera instance.
     * @throws CameraOpenException if failed to connect the camera
     */
    public synchronized Camera open(int cameraId) throws CameraOpenException {
        if (opened) {
            Log.e(TAG, "reopen open camera, is it an error?");
        }

        // Opening twice without a release logs and then throws AssertionError, not
        // CameraOpenException.
        checkState(!opened);
        // A different id forces the held camera to be released before the new one is opened.
        if (camera != null && this.cameraId != cameraId) {
            camera.release();
            camera = null;
            this.cameraId = -1;
        }
        if (camera == null) {
            try {
                Log.v(TAG, "open camera " + cameraId);
                camera = Camera.open(cameraId);
                this.cameraId = cameraId;
                parameters = camera.getParameters();
            } catch (RuntimeException e) {
                Log.e(TAG, "fail to connect Camera", e);
                throw new CameraOpenException(e);
            }
        } else {
            // Same id and camera still held because release was delayed: it is reused through
            // reconnect, and the cached parameters are restored.
            try {
                camera.reconnect();
            } catch (IOException e) {
                Log.e(TAG, "reconnect failed.");
                throw new CameraOpenException(e);
            }
            camera.setParameters(parameters);
        }
        // Cancels any pending delayed release and clears releaseTime, so the next tryRelease frees
        // the camera at once unless delayRelease is called again.
        opened = true;
        handler.removeMessages(RELEASE_CAMERA);
        releaseTime = 0;
        return camera;
    }

    /**
     * Tries to release the camera. If the time set by {@link #delayRelease}
     * has not passed yet, the preview is stopped and the release is
     * rescheduled for that time.
     */
    public synchronized void tryRelease() {
        // No-op when no camera is held.
        if (camera == null) return;
        long now = System.currentTimeMillis();
        // Example: delayRelease(3000) at time t, then tryRelease at t+1000, stops the preview and
        // schedules the release 2000 ms later.
        if (now < releaseTime) {
            // The preview is stopped only once, even if tryRelease runs again inside the window.
            if (opened) {
                opened = false;
                camera.stopPreview();
            }
            handler.sendEmptyMessageDelayed(RELEASE_CAMERA, releaseTime - now);
            return;
        }
        opened = false;
        camera.release();
        camera = null;
        parameters = null;
        cameraId = -1;
    }

    /**
     * Calls {@code delayRelease(3000)}.
     */
    public void releaseLater() {
        delayRelease(3000);
    }

    /**
     * Sets the time before which {@link #tryRelease} will not release the
     * camera, the specified number of milliseconds from now.
     */
    public synchronized void delayRelease(int delayMills) {
        // Uses wall-clock time, so the window moves if the system clock is changed.
        releaseTime = System.currentTimeMillis() + delayMills;
    }

    public int getBackCameraId() {
        return backCameraId;
    }

    public int getFrontCameraId() {
        return frontCameraId;
    }

    private static void checkState(boolean state) {
        if (!state) {
            throw new AssertionError();
        }
    }
}
