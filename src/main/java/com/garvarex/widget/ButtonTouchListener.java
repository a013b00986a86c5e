package com.garvarex.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the label in the highlight colour while buttonView is pressed. Returns false, so the click
 * still fires.
 */
class ButtonTouchListener implements View.OnTouchListener {
    final TextImageButton button;

    ButtonTouchListener(TextImageButton btn) {
        button = btn;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (button.highlightColor != null) {
                    button.textView.setTextColor(button.highlightColor);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (button.textColor != null) {
                    button.textView.setTextColor(button.textColor);
                }
                break;
        }
        return false;
    }
}
