/*
 * Checked exception that CameraHolder.open throws when opening or reconnecting fails.
 */
package com.garvarex.frontend.camera;

public class CameraOpenException extends Exception {
    public CameraOpenException(Throwable cause) {
        super(cause);
    }
}
