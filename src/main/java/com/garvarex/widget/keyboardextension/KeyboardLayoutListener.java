/*
 * Detects the system keyboard from the height of the window's content view on each global layout.
 * The first positive height is kept as the baseline and later heights are compared to it. A shown
 * or hidden transition is reported once each time it occurs.
 */
package com.garvarex.widget.keyboardextension;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    
    final View rootView;
    final KeyboardStateListener listener;
    private int lastHeight;
    private boolean keyboardShown;
    
    KeyboardLayoutListener(View rootView, KeyboardStateListener listener) {
        this.rootView = rootView;
        this.listener = listener;
        lastHeight = Integer.MIN_VALUE;
        keyboardShown = false;
    }
    
    @Override
    public void onGlobalLayout() {
        final View content = rootView.findViewById(android.R.id.content);
        // This also holds while the content is unmeasured (height 0), so the baseline is retaken
        // until it is positive.
        if (lastHeight <= 0) {
            lastHeight = content.getHeight();
        } else {
            int currentHeight = content.getHeight();
            int diffHeight    = (lastHeight - currentHeight);
            
            // Example: baseline 1800 and height 1000 give 800, reported as the keyboard height. A
            // shrink of 1 to 10, or any growth, only logs.
            if (diffHeight > 10) {
                // keyboard shown.
                if (!keyboardShown) {
                    keyboardShown = true;
                    if (listener != null) {
                        listener.onKeyboardShown(diffHeight);
                    }
                }
            } else if (diffHeight == 0) {
                // keyboard hided.
                if (keyboardShown) {
                    keyboardShown = false;
                    if (listener != null) {
                        listener.onKeyboardHidden();
                    }
                }
            } else {
                Log.e(KeyboardMonitor.TAG, "keyboard monitor mechanism not work for unknown layout change.");
            }
        }
    }
}
