/*
 * Gets whether any keyboard is shown and, as systemKeyboard, whether the simulated one is not.
 */
package com.garvarex.widget.keyboardextension;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible, boolean systemKeyboard);
}
