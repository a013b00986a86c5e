/*
 * Runs when an animation on a view ends. It writes the given height into the view's layout params
 * so that size stays, then marks comment loading as over in the activity's adapter.
 */
package com.garvarex.frontend.hot;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

class CollapseAnimationListener implements Animation.AnimationListener {
    final DetailStoryActivity activity;
    final View view;
    final int height;

    CollapseAnimationListener(DetailStoryActivity activity, View view, int height) {
        this.activity = activity;
        this.view = view;
        this.height = height;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The height is written only after the animation has finished, not at its start.
        params.height = height;
        view.setLayoutParams(params);
        activity.commentAdapter.setLoadingStatus(LoadingCommentStatus.LoadingCommentStatus_Over);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
