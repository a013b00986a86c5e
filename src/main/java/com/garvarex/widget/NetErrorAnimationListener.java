/*
 * Sets a NetErrorView's bottom margin at the start and end of a show or hide animation.
 */
package com.garvarex.widget;

import android.view.ViewGroup;
import android.view.animation.Animation;

class NetErrorAnimationListener implements Animation.AnimationListener {
    final NetErrorView view;

    private boolean shown;
    private int height;

    NetErrorAnimationListener(NetErrorView vw, boolean show, int height) {
        view = vw;
        shown = show;
        this.height = height;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // When showing, the margin starts at 0 and ends at -height; when hiding, it starts at
        // -height and ends at 0.
        lp.bottomMargin = shown ? 0 : -height;
        view.setLayoutParams(lp);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.bottomMargin = shown ? -height : 0;
        view.setLayoutParams(lp);
        view.requestLayout();
        // Only a hide clears the view's visible flag; a show leaves it unchanged.
        if (shown == false) {
            view.visible = false;
        }
    }
}
