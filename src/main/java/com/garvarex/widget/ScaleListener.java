/*
 * Turns pinch gestures into TouchImageView zoom. The view is in ZOOM state while pinching, and
 * each step scales around the gesture focus. At the end, if the pinch overshot the zoom limits, an
 * animation returns it to the nearest one.
 */
package com.garvarex.widget;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final TouchImageView view;

    ScaleListener(TouchImageView vw) {
        view = vw;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        view.setState(TouchState.ZOOM);
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        view.scaleImage(detector.getScaleFactor(),
                detector.getFocusX(), detector.getFocusY(), true);
        if (view.matrixChangedListener != null) {
            view.matrixChangedListener.onMatrixChanged();
        }
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        // The state goes to NONE first; a boundary AnimatedZoom then sets ANIMATE_ZOOM in its
        // constructor.
        view.setState(TouchState.NONE);
        // With maxZoom 3, a pinch ending at 3.4 animates back to 3 around the view centre; a zoom
        // within the limits stays as it is.
        float targetZoom = view.currentZoom;
        boolean animateToZoomBoundary = false;
        if (view.currentZoom > view.maxZoom) {
            targetZoom = view.maxZoom;
            animateToZoomBoundary = true;
        } else if (view.currentZoom < view.minZoom) {
            targetZoom = view.minZoom;
            animateToZoomBoundary = true;
        }

        if (animateToZoomBoundary) {
            AnimatedZoom doubleTap =
                    new AnimatedZoom(view, targetZoom, view.viewWidth / 2, view.viewHeight / 2, true);
            view.postAnimationFrame(doubleTap);
        }
    }
}
