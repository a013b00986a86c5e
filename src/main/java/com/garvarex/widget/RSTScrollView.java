/*
 * A ScrollView that passes each scroll position change to an OnScrollChangedListener set from
 * outside. Every constructor calls init, which builds a ScrollRunnable and a ScrollTouchListener
 * around this view and installs the touch listener.
 */
package com.garvarex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class RSTScrollView extends ScrollView {
    OnScrollChangedListener scrollListener;
    int scrollOffset;
    Runnable scrollRunnable;

    public RSTScrollView(Context _context) {
        super(_context);
        init();
    }

    public RSTScrollView(Context _context, AttributeSet _attrs) {
        super(_context, _attrs);
        init();
    }

    public RSTScrollView(Context _context, AttributeSet _attrs, int _defStyle) {
        super(_context, _attrs, _defStyle);
        init();
    }

    private void init() {
        // Both helpers get this view; the runnable is kept in a field, and the listener replaces
        // any touch listener set earlier.
        scrollRunnable = new ScrollRunnable(this);
        setOnTouchListener(new ScrollTouchListener(this));
    }

    public void setOnScrollListener(OnScrollChangedListener _listener) {
        scrollListener = _listener;
    }

    /**
     * ScrollView updates first, then the listener gets new and old offsets unchanged; with no
     * listener set, nothing more happens.
     */
    @Override
    protected void onScrollChanged(int _leftScrolled, int _topScrolled,
            int _oldLeftScrolled, int _oldTopScrolled) {

        super.onScrollChanged(_leftScrolled, _topScrolled, _oldLeftScrolled, _oldTopScrolled);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(_leftScrolled, _topScrolled, _oldLeftScrolled, _oldTopScrolled);
        }
    }
}
