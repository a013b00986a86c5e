/*
 * Moves the CreateNameActivity root view up while the soft keyboard shrinks it and puts it back
 * when the window grows again. The first layout pass records the unshrunk height. Later passes act
 * only when the height differs from the last one seen. While the view is shorter, the top margin
 * is set from the gap between the edit text's bottom edge and the error hint's bottom edge, minus
 * 30 dp.
 */
package com.garvarex.frontend.entry;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.garvarex.model.utils.UIUtilities;

class CreateNameLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CreateNameActivity activity;
    final View rootView;
    final View editText;
    final View errorHint;
    int fullHeight;
    int lastHeight;
    int keyboardHeight;


    CreateNameLayoutListener(CreateNameActivity activity, View rootView, View editText, View errorHint) {


        this.activity = activity;
        this.rootView = rootView;
        this.editText = editText;
        this.errorHint = errorHint;
        this.fullHeight = -1;
        this.lastHeight = -1;
    }

    @Override
    public void onGlobalLayout() {

        //record the initial height on the first layout pass
        if (fullHeight == -1) {
            fullHeight = rootView.getHeight();
            lastHeight = fullHeight;
            keyboardHeight = rootView.getRootView().getHeight() - fullHeight;
        }

        // Unchanged height means the keyboard state has not changed, so the layout params are left
        // alone and no further layout is requested.
        if (rootView.getHeight() == lastHeight) {
            return;
        }

        // The result is negative when the hint sits below the edit text, which pulls the view
        // upward.
        float distance = editText.getHeight() + editText.getY() - errorHint.getY() - errorHint.getHeight();

        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        lastHeight = rootView.getHeight();
        if (rootView.getHeight() > fullHeight) {
            p.topMargin = 0;
            p.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Growing past the recorded height resets lastHeight to fullHeight rather than to the
            // larger current height.
            lastHeight = fullHeight;
        } else if (rootView.getHeight() < fullHeight) {
            // Worked example: the edit text bottom is at 400 and the hint bottom at 460, so
            // distance is -60. With 30 dp = 90 px the margin becomes -150 px, shifting the view up
            // by that much.
            p.topMargin = (int) distance - UIUtilities.getPixelValue(activity, 30.0F);
        }
        rootView.setLayoutParams(p);

    }

}
