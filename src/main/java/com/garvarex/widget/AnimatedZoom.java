/*
 * Animates a TouchImageView's zoom from its current level to a target level over 500 ms, while
 * sliding the focus point toward the view centre. Each run() call takes the eased progress,
 * rescales by the ratio of the wanted zoom to the view's current zoom, and translates so the focus
 * pixel lands on its interpolated screen position. It then reposts itself until progress reaches
 * 1, when the view state returns to NONE. The constructor sets ANIMATE_ZOOM, a state
 * ImageTouchListener's drag handling skips.
 */
package com.garvarex.widget;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

class AnimatedZoom implements Runnable {
    final TouchImageView view;

    private long startTime;
    private PointF startPoint;
    private PointF endPoint;
    private float startZoom;
    private float targetZoom;
    private float startX;
    private float startY;
    private boolean stretchImage;
    private AccelerateDecelerateInterpolator interpolator;

    AnimatedZoom(TouchImageView vw, float targetZoom, float focusX, float focusY, boolean stretchImage) {
        view = vw;
        interpolator = new AccelerateDecelerateInterpolator();
        view.setState(TouchState.ANIMATE_ZOOM);

        startTime = System.currentTimeMillis();
        this.startZoom = view.currentZoom;
        this.targetZoom = targetZoom;
        this.stretchImage = stretchImage;
        // The focus is kept in bitmap coordinates so it stays tied to the same image pixel while
        // the matrix changes.
        PointF bitmapPoint = view.touchToBitmapPoint(focusX, focusY, false);
        this.startX = bitmapPoint.x;
        this.startY = bitmapPoint.y;

        // startPoint is where that pixel sits on screen now, and endPoint is the view centre it
        // travels to.
        startPoint = view.bitmapToTouchPoint(startX, startY);
        endPoint = new PointF(view.viewWidth / 2, view.viewHeight / 2);
    }

    @Override
    public void run() {
        float t = interpolate();
        double deltaScale = calculateDeltaScale(t);
        view.scaleImage(deltaScale, startX, startY, stretchImage);
        translateImageToCenterTouchPosition(t);
        view.fixScaleTranslation();
        view.setImageMatrix(view.matrix);

        if (view.matrixChangedListener != null) {
            view.matrixChangedListener.onMatrixChanged();
        }

        // interpolate clamps linear progress at 1, and the accelerate-decelerate curve maps 1 to
        // 1, so the last frame lands on targetZoom before the state is reset.
        if (t < 1f) {
            view.postAnimationFrame(this);
        } else {
            view.setState(TouchState.NONE);
        }
    }

    private void translateImageToCenterTouchPosition(float t) {
        // Linear in t between the starting screen position and the centre; the gap from where the
        // focus pixel currently lands is applied as a post-translation.
        float targetX = startPoint.x + t * (endPoint.x - startPoint.x);
        float targetY = startPoint.y + t * (endPoint.y - startPoint.y);
        PointF curr = view.bitmapToTouchPoint(startX, startY);
        view.matrix.postTranslate(targetX - curr.x, targetY - curr.y);
    }

    /**
     * Eased progress of the 500 ms zoom animation, from 0 to 1.
     */
    private float interpolate() {
        long currentTime = System.currentTimeMillis();
        float elapsedTime = currentTime - startTime;
        // For example, 250 ms elapsed gives linear progress 0.5, which the curve also maps to 0.5;
        // past 500 ms it stays at 1.
        float interpolation = Math.min(1f, (float)elapsedTime / 500f);
        return interpolator.getInterpolation(interpolation);
    }

    private double calculateDeltaScale(float t) {
        // The wanted zoom is turned into a factor relative to view.currentZoom: start 1, target 3
        // and t 0.5 want zoom 2, so with currentZoom 1.5 the factor is about 1.33.
        double zoom = startZoom + t * (targetZoom - startZoom);
        return zoom / view.currentZoom;
    }
}
