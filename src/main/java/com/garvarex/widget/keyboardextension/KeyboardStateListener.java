/*
 * Receives keyboard-shown events with the content-height shrink, and keyboard-hidden events.
 */
package com.garvarex.widget.keyboardextension;

public interface KeyboardStateListener {
    void onKeyboardShown(int visibleHeight);
    void onKeyboardHidden();
}
