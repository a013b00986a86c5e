package com.garvarex.widget;

/**
 * Told of every scroll change of an RSTScrollView, and once more with old == new when a scroll
 * started by a touch has come to rest.
 */
public interface OnScrollChangedListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
