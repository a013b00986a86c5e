/*
 * Notified after a TouchImageView's image matrix changes through a gesture or animation.
 */
package com.garvarex.widget;

public interface OnMatrixChangedListener {
    public abstract void onMatrixChanged();
}
