/*
 * Watches focus changes across the window. When focus lands on a view other than the one
 * KeyboardExtension tracks, it hides the simulated keyboard and restores the original soft input
 * mode. It then clears the tracked view and notifies the listener.
 */
package com.garvarex.widget.keyboardextension;

import android.view.View;
import android.view.ViewTreeObserver;

class GlobalFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {
    final KeyboardExtension keyboard;
    
    GlobalFocusListener(KeyboardExtension keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // This also holds when no view is tracked, so any focus change then hides a visible
        // simulated keyboard.
        if (newFocus != keyboard.focusedView) {
            // focus changed.
            if (keyboard.simulatedKeyboardVisible) {
                keyboard.simulatedKeyboardVisible = false;
                keyboard.activity.getWindow().setSoftInputMode(keyboard.originalSoftInputMode);
                keyboard.contentFrame.setVisibility(View.GONE);
                keyboard.keyboardFrame.setVisibility(View.GONE);
            }
        }
        
        if (keyboard.focusedView != null && newFocus != keyboard.focusedView) {
            // Once cleared, later focus changes do not notify until a view is tracked again.
            keyboard.focusedView = null;
            keyboard.notifyListener();
        }
    }
}
