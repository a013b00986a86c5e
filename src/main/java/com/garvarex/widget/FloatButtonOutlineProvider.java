/*
 * Gives a FloatButton an oval outline, sized from the normal dimension when sizeType is 0 and from
 * the mini one otherwise, for the platform's shadow.
 */
package com.garvarex.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.mivarex.uniuni.R;

class FloatButtonOutlineProvider extends ViewOutlineProvider {
    final FloatButton button;

    FloatButtonOutlineProvider(FloatButton btn) {
        button = btn;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        int size = button.getDimension(button.sizeType == 0 ? R.dimen.fb_size_normal : R
                .dimen.fb_size_mini);
        outline.setOval(0, 0, size, size);
    }
}
