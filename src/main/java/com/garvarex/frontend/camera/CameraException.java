/*
 * Checked exception that adds nothing to what Exception already provides.
 */
package com.garvarex.frontend.camera;

public class CameraException extends Exception {

}
