/*
 * Forwards any click to the FloatMenu listener's onClose; a null listener would throw.
 */
package com.garvarex.widget;

import android.view.View;

class FloatMenuCloseListener implements View.OnClickListener {
    final FloatMenu menu;

    FloatMenuCloseListener(FloatMenu floatMenu) {
        menu = floatMenu;
    }

    @Override
    public void onClick(View v) {
        menu.listener.onClose();
    }
}
