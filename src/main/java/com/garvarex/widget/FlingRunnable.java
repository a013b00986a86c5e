/*
 * Drives a fling of a TouchImageView's image. The constructor sets FLING state and starts a
 * FlingScroller from the matrix's current translation, bounded so the image moves only within its
 * overflow. Each run() frame applies the change in scroller position as a matrix translation and
 * reposts itself. cancelFling stops the scroller and returns the state to NONE.
 */
package com.garvarex.widget;

import android.graphics.Matrix;

class FlingRunnable implements Runnable {
    final TouchImageView view;

    FlingScroller scroller;
    int lastX;
    int lastY;

    FlingRunnable(TouchImageView vw, int velocityX, int velocityY) {
        view = vw;

        view.setState(TouchState.FLING);
        scroller = new FlingScroller(view, view.context);
        view.matrix.getValues(view.matrixValues);

        int startX = (int) view.matrixValues[Matrix.MTRANS_X];
        int startY = (int) view.matrixValues[Matrix.MTRANS_Y];
        int minX, maxX, minY, maxY;

        // A wider image may translate from viewWidth minus imageWidth (right edges aligned) up to
        // 0 (left edges aligned), so a 1500 px image in a 1000 px view allows -500 to 0; otherwise
        // the range collapses to startX and there is no horizontal motion.
        if (view.getImageWidth() > view.viewWidth) {
            minX = view.viewWidth - (int) view.getImageWidth();
            maxX = 0;
        } else {
            minX = maxX = startX;
        }

        if (view.getImageHeight() > view.viewHeight) {
            minY = view.viewHeight - (int) view.getImageHeight();
            maxY = 0;
        } else {
            minY = maxY = startY;
        }

        scroller.fling(startX, startY, velocityX, velocityY,
                minX, maxX, minY, maxY);
        // The last applied scroller position, so each frame translates by a delta rather than an
        // absolute offset.
        lastX = startX;
        lastY = startY;
    }

    public void cancelFling() {
        if (scroller != null) {
            view.setState(TouchState.NONE);
            scroller.forceFinished(true);
        }
    }

    @Override
    public void run() {
        if (view.matrixChangedListener != null) {
            view.matrixChangedListener.onMatrixChanged();
        }

        // Once finished, scroller is set to null so a later cancelFling does nothing; the state is
        // not reset on this path.
        if (scroller.isFinished()) {
            scroller = null;
            return;
        }

        if (scroller.computeScrollOffset()) {
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            int transX = newX - lastX;
            int transY = newY - lastY;
            lastX = newX;
            lastY = newY;
            view.matrix.postTranslate(transX, transY);
            view.fixTranslation();
            view.setImageMatrix(view.matrix);
            view.postAnimationFrame(this);
        }
    }
}
