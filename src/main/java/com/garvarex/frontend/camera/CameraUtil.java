package com.garvarex.frontend.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import com.mivarex.uniuni.R;

/**
 * Collection of utility functions used in this package.
 */
public class CameraUtil {
    private static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Raises only this window's brightness, and only in automatic mode; a manual setting, or a
     * missing one (read as 0), is left alone.
     */
    public static void applyMaxBrightness(Window window, ContentResolver resolver) {
        // check if the device is in auto-brightness mode
        final int mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);

        if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            // the brightness mode is set to auto brightness mode by the user, in
            // this case, we set screen brightness to the maximum value.
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
            window.setAttributes(winParams);
        }
    }

    /**
     * The device-policy check runs only on API 14 and later, where getCameraDisabled exists.
     */
    public static Camera openCamera(Activity activity, int cameraId)
            throws CameraException, CameraOpenException {
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            checkCameraNotDisabled(dpm);
        }
        try {
            return CameraHolder.getInstance().open(cameraId);
        } catch (CameraOpenException e) {
            // On eng builds an open failure becomes a RuntimeException instead of a checked
            // exception.
            if ("eng".equals(Build.TYPE)) {
                throw new RuntimeException(e);
            }
            throw e;
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static void checkCameraNotDisabled(DevicePolicyManager dpm) throws CameraException {
        // A null admin asks whether any device admin has disabled the camera.
        if (dpm.getCameraDisabled(null)) {
            throw new CameraException();
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which finishes the activity.
     */
    public static void showErrorDialog(Activity activity, int messageId) {
        new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new FinishOnClickListener(activity))
                .create()
                .show();
    }

    /**
     * Return the current rotation of the device, in degrees.
     */
    public static int getDisplayRotationDegrees(Activity activity) {
        int degrees = 0;
        // Returns 0 for a null or finishing activity instead of reading the display.
        if(activity == null || activity.isFinishing()) {
            return degrees;
        }

        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        return degrees;
    }

    /**
     * Rounds the orientation so that the errors will not be accumlated.
     *
     * @param orientation degree in [0, 360).
     * @param orientationHistory Last reported orientation.
     * @return Rounded orientation to 0, 90, 180, 270 degrees
     */
    public static int getRoundedOrientation(int orientation, int orientationHistory) {
        // History 0: 49 keeps 0, 50 becomes 90, and 310 becomes 270 (distance 50 across the wrap).
        // An unknown history always rounds.
        boolean changeOrientation = false;

        if(orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        }
        else {
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            // 45 degrees plus a hysteresis of 5 degrees
            changeOrientation = (dist >= 50);
        }

        if (changeOrientation) {
            // The modulo wraps values near 360: 340 gives (385 / 90) * 90 = 360, which becomes 0.
            return ((orientation + 45) / 90 * 90) % 360;
        }

        return orientationHistory;
    }

    /**
     * Calculate display orientation
     * @param rotation the rotation
     * @param cameraId cameraId of the camera
     * @return display orientation
     */
    public static int getDisplayOrientation(int rotation, int cameraId) {
        // See android.hardware.Camera.setDisplayOrientation for
        // documentation.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int displayOrientation;
        // The front camera is mirrored, so its angle is negated. A front camera with orientation
        // 270 at rotation 90 gives 0; a back camera with orientation 90 at rotation 90 gives 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (info.orientation + rotation) % 360;
            displayOrientation = (360 - displayOrientation) % 360;
        } else {
            displayOrientation = (info.orientation - rotation + 360) % 360;
        }
        return displayOrientation;
    }
}
