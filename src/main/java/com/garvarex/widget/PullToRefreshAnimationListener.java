/*
 * Handles the start and end of a PullToRefreshLView's snap-back animation. At start, it shrinks
 * the list's layout height by heightDelta and hides the vertical scrollbar. At end, it places the
 * header, scrolls to the top and restores the list height. It then either starts loading older
 * data or resets the refresh state to NORMAL.
 */
package com.garvarex.widget;

import android.view.ViewGroup;
import android.view.animation.Animation;

class PullToRefreshAnimationListener implements Animation.AnimationListener {
    final PullToRefreshLView view;

    private float heightDelta;
    private int margin;

    PullToRefreshAnimationListener(PullToRefreshLView vw, float delta, int margin) {
        view = vw;
        heightDelta = delta;
        this.margin = margin;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = view.getHeight() - (int) heightDelta;
        view.setLayoutParams(lp);
        if(view.isVerticalScrollBarEnabled()) {
            view.setVerticalScrollBarEnabled(false);
        }
        view.requestLayout();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        int newTopMargin = -margin;
        // The header stays fully open only while loading, with data not yet read to the end and
        // the pull past refreshThreshold; otherwise the negative margin hides it.
        if (view.refreshStatus == RefreshState.LOADING && !view.readOverFlag
                && view.pullDistance > PullToRefreshLView.refreshThreshold) {
            newTopMargin = 0;
        }
        ViewGroup.MarginLayoutParams mlp =
                (ViewGroup.MarginLayoutParams) view.headerContainer.getLayoutParams();
        mlp.setMargins(0, newTopMargin, 0, 0);
        view.headerContainer.setLayoutParams(mlp);
        view.setSelection(0);

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = PullToRefreshLView.invalidPosition;
        view.setLayoutParams(lp);
        // A pull past the threshold, with a listener and unread data, calls onRefresh only when
        // loading and the previous load has ended. The status is set to START first, so a second
        // animation end can't start a duplicate load.
        if (!(view.pullDistance <= PullToRefreshLView.refreshThreshold)
                && view.loadingOldDataListener != null && !view.readOverFlag) {
            if (view.refreshStatus == RefreshState.LOADING
                    && view.loadingStatus == LoadingStatus.LOADINGSTATUS_END) {
                view.loadingStatus = LoadingStatus.LOADINGSTATUS_START;
                view.loadingOldDataListener.onRefresh();
            }
        } else {
            view.setRefreshStatus(RefreshState.NORMAL);
        }
        view.requestLayout();
    }
}
