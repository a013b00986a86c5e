/*
 * Animation that resizes a view's layout from one ViewBounds to another, while shifting it by
 * their position difference through the transformation matrix. The width and height follow the
 * decelerated progress in a straight line. The shift is only a drawing offset, and setFillAfter
 * keeps it after the animation ends.
 */
package com.garvarex.widget;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public class ViewResizeAnimation extends Animation {
    private View view;
    private ViewBounds fromBounds;
    private ViewBounds toBounds;

    public ViewResizeAnimation(View v, ViewBounds fromBounds, ViewBounds toBounds) {
        view = v;
        this.fromBounds = fromBounds;
        this.toBounds = toBounds;
        setFillAfter(true);
        setInterpolator(new DecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // The cast truncates: a width going from 100 to 301 at progress 0.5 becomes 200, not
        // 200.5.
        lp.width  = (int) (fromBounds.getWidth() + (toBounds.getWidth() - fromBounds.getWidth()) * interpolatedTime);
        lp.height = (int) (fromBounds.getHeight() + (toBounds.getHeight() - fromBounds.getHeight()) * interpolatedTime);
        Matrix matrix = transformation.getMatrix();
        matrix.preTranslate(0, 0);  // Use whatever matrix currently exists
        matrix.postTranslate((toBounds.getX() - fromBounds.getX()) * interpolatedTime,
                (toBounds.getY() - fromBounds.getY()) * interpolatedTime);
        // Setting layout params on every frame requests a new layout, matching willChangeBounds
        // returning true.
        view.setLayoutParams(lp);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
