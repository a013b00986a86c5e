/*
 * Main touch handler of a TouchImageView. It feeds every event to the scale and gesture detectors
 * first. Then, only while the view is idle, dragging or flinging, it turns single-finger movement
 * into matrix translation. After each event it applies the matrix, forwards the event to an
 * optional user listener, notifies the matrix-change listener and consumes the event.
 */
package com.garvarex.widget;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class ImageTouchListener implements View.OnTouchListener {
    final TouchImageView view;

    private PointF lastTouch = new PointF();

    ImageTouchListener(TouchImageView vw) {
        view = vw;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        view.scaleDetector.onTouchEvent(event);
        view.gestureDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());

        // ZOOM and ANIMATE_ZOOM skip drag handling, so pointer moves don't disturb a pinch or a
        // zoom animation.
        if (view.state == TouchState.NONE || view.state == TouchState.DRAG || view.state == TouchState.FLING) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouch.set(curr);
                    // A new touch stops any running fling so the image follows the finger at once.
                    if (view.fling != null) {
                        view.fling.cancelFling();
                    }
                    view.setState(TouchState.DRAG);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (view.state == TouchState.DRAG) {
                        float deltaX = curr.x - lastTouch.x;//x轴移动的距离  
                        float deltaY = curr.y - lastTouch.y;//y轴移动的距离  
                        float fixTransX = view.getFixedDragDelta(deltaX, view.viewWidth, view.getImageWidth());
                        float fixTransY = view.getFixedDragDelta(deltaY, view.viewHeight, view.getImageHeight());
                        view.matrix.postTranslate(fixTransX, fixTransY);
                        view.fixTranslation();
                        // lastTouch moves only on handled moves, so each move translates by the
                        // distance since the previous one.
                        lastTouch.set(curr.x, curr.y);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                // Ending the touch returns to NONE, so moves are ignored until the next
                // ACTION_DOWN starts a drag.
                case MotionEvent.ACTION_POINTER_UP:
                    view.setState(TouchState.NONE);
                    break;
            }
        }
        view.setImageMatrix(view.matrix);

        if (view.userTouchListener != null) {
            view.userTouchListener.onTouch(v, event);
        }
        if (view.matrixChangedListener != null) {
            view.matrixChangedListener.onMatrixChanged();
        }
        return true;
    }
}
