/*
 * Forwards any click to the FloatMenu listener's onOpen; a null listener would throw.
 */
package com.garvarex.widget;

import android.view.View;

class FloatMenuOpenListener implements View.OnClickListener {
    final FloatMenu menu;

    FloatMenuOpenListener(FloatMenu floatMenu) {
        menu = floatMenu;
    }

    @Override
    public void onClick(View v) {
        menu.listener.onOpen();
    }
}
