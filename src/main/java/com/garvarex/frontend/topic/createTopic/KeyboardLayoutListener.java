/*
 * Adjusts the root view's top margin when the root's height changes, as happens when a soft
 * keyboard resizes the window. The first layout pass records the root height as a baseline, and
 * later passes act only when the height differs from the last one seen. A shorter root gets a
 * margin equal to the gap between the hint and the name field. A taller root clears the margin and
 * becomes the new baseline.
 */
package com.garvarex.frontend.topic.createTopic;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CreateTopicActivity activity;
    final View rootView;
    final View nameView;
    final View hintView;

    int initialHeight;
    int lastHeight;

    KeyboardLayoutListener(CreateTopicActivity activity, View rootView, View nameView, View hintView) {
        this.activity = activity;
        this.rootView = rootView;
        this.nameView = nameView;
        this.hintView = hintView;
        // -1 marks that no height has been measured yet.
        initialHeight = -1;
        lastHeight = -1;
    }

    @Override
    public void onGlobalLayout() {

        if (initialHeight == -1) {
            initialHeight = rootView.getHeight();
            lastHeight = initialHeight;
        }

        if (rootView.getHeight() != lastHeight) {

            // The gap from the hint's bottom edge to the name field's bottom edge. For example, a
            // name at y 300 with height 60 and a hint at y 200 with height 40 give 360 - 240 = 120
            // pixels.
            float moveHeight = nameView.getHeight() + nameView.getY() - hintView.getY() - hintView.getHeight();

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();

            lastHeight = rootView.getHeight();
            // Growing past the baseline resets the margin and height, and the grown height becomes
            // the baseline.
            if (rootView.getHeight() > initialHeight) {

                params.topMargin = 0;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                initialHeight = lastHeight;
            } else if (rootView.getHeight() < initialHeight) {
                // A change that ends exactly at the baseline height leaves the margin as it was,
                // but the params are still reapplied.
                params.topMargin = (int)moveHeight;
            }
            rootView.setLayoutParams(params);
        }
    }
}
