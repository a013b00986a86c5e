/*
 * Callbacks a FloatMenu's open and close clicks are forwarded to.
 */
package com.garvarex.widget;

public interface FloatMenuActionListener {
    void onOpen();
    void onClose();
}
