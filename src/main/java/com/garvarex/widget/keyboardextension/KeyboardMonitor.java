/*
 * Attaches a KeyboardLayoutListener to the root of any view's hierarchy. It is added only when the
 * found view is its own root, and the result says whether it was added.
 */
package com.garvarex.widget.keyboardextension;

import android.view.View;

public class KeyboardMonitor {
    static final String TAG = KeyboardMonitor.class.getSimpleName();
    
    
    private static boolean isRootView(View view) {
        return (view != null) && (view.getRootView() == view);
    }
    
    
    public static boolean attach(View anyView, KeyboardStateListener listener) {
        View rootView = anyView.getRootView();
        boolean result = isRootView(rootView);
        if (result) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(rootView, listener));
        }
        return result;
    }
}
