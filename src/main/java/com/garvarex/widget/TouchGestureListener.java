/*
 * Handles taps, long presses, flings and double taps on a TouchImageView, giving an optional
 * doubleTapListener the first say. A single tap goes to that listener, or falls back to
 * performClick. A fling replaces any running fling with a new FlingRunnable. A double tap on an
 * idle view animates between minZoom and maxZoom around the tap point.
 */
package com.garvarex.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
    final TouchImageView view;

    TouchGestureListener(TouchImageView vw) {
        view = vw;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (view.doubleTapListener != null) {
            return view.doubleTapListener.onSingleTapConfirmed(e);
        }
        return view.performClick();
    }

    @Override
    public void onLongPress(MotionEvent e) {
        view.performLongClick();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if (view.fling != null) {
            view.fling.cancelFling();
        }
        // The previous fling is cancelled first, so its runnable stops at its next frame;
        // velocities are truncated to int.
        view.fling = new FlingRunnable(view, (int) velocityX, (int)velocityY);
        view.postAnimationFrame(view.fling);
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        boolean consumed = false;
        if (view.doubleTapListener != null) {
            consumed = view.doubleTapListener.onDoubleTap(e);
        }
        // The zoom runs even if the user listener consumed the double tap, but not while dragging,
        // flinging or zooming.
        if (view.state == TouchState.NONE) {
            // Only a zoom exactly at minZoom goes to maxZoom; any other goes back, so with minZoom
            // 1, maxZoom 3 and current zoom 1.8 the target is 1.
            float targetZoom = (view.currentZoom == view.minZoom) ? view.maxZoom : view.minZoom;
            AnimatedZoom doubleTap = new AnimatedZoom(view, targetZoom, e.getX(), e.getY(), false);
            view.postAnimationFrame(doubleTap);
            consumed = true;
        }
        return consumed;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        if (view.doubleTapListener != null) {
            return view.doubleTapListener.onDoubleTapEvent(e);
        }
        return false;
    }

}
