/*
 * Applies system keyboard events to KeyboardExtension's shared state: it records the focused view
 * and measured heights, shows or keeps the keyboard frame, and notifies the listener.
 */
package com.garvarex.widget.keyboardextension;

class KeyboardStateHandler implements KeyboardStateListener {
    final KeyboardExtension keyboard;

    KeyboardStateHandler(KeyboardExtension keyboard) {
        this.keyboard = keyboard;
    }
    
    @Override
    public void onKeyboardShown(int height) {
        KeyboardExtension.logDebug("keyboard show with height " + height);
        
        // 更新系统键盘状态和高度
        keyboard.focusedView  = keyboard.activity.getCurrentFocus();
        keyboard.systemKeyboardVisible    = true;
        // The content-height shrink becomes the height later given to a simulated content view.
        keyboard.simulatedHeight          = height;
        keyboard.systemKeyboardHeight     = keyboard.getAppContent().getHeight();
        
        keyboard.showKeyboardFrame();
        
        // systemKeyboardVisible is already true, so hideSimulatedKeyboard takes its immediate
        // branch and does not request the system keyboard again.
        if (keyboard.simulatedKeyboardVisible) {
            keyboard.hideSimulatedKeyboard();
        }
        
        keyboard.notifyListener();
    }

    @Override
    public void onKeyboardHidden() {
        KeyboardExtension.logDebug("keyboard hide");
        
        keyboard.systemKeyboardVisible = false;
        if (!keyboard.simulatedKeyboardVisible) {
            // if simulate keyboard shown, just don't hide frame.
            keyboard.hideKeyboardFrame();
        }
        
        keyboard.notifyListener();
    }
}
