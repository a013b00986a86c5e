package com.garvarex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view and lets the user drag, pinch, fling and double-tap to
 * zoom it. Zoom 1 is the fitted size; the matrix holds the fitted scale times currentZoom.
 */
public class TouchImageView extends ImageView {
    /**
     * A pinch may overshoot the limits by these factors; ScaleListener animates back on release.
     */
    private static final float SUPER_MIN_MULTIPLIER = .75f;
    private static final float SUPER_MAX_MULTIPLIER = 1.25f;

    Context context;
    Matrix matrix = new Matrix();
    float[] matrixValues = new float[9];
    TouchState state;

    float currentZoom = 1f;
    float minZoom = 1f;
    float maxZoom = 3f;

    int viewWidth, viewHeight;
    /**
     * Size of the image at zoom 1, i.e. fitted inside the view.
     */
    private float fitWidth, fitHeight;

    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;
    FlingRunnable fling;

    View.OnTouchListener userTouchListener;
    OnMatrixChangedListener matrixChangedListener;
    GestureDetector.OnDoubleTapListener doubleTapListener;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        super.setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        gestureDetector = new GestureDetector(context, new TouchGestureListener(this));
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        setState(TouchState.NONE);
        super.setOnTouchListener(new ImageTouchListener(this));
    }

    /**
     * The zoom handling keeps the touches; the given listener is told of each one after it.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        userTouchListener = l;
    }

    /**
     * Shows the image file, decoded at the largest power-of-two reduction that still covers
     * maxWidth x maxHeight.
     */
    public void setImageFile(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            setImageBitmap(bitmap);
            fitImageToView();
        }
    }

    public void loadImage(String path, int maxWidth, int maxHeight) {
        setImageFile(path, maxWidth, maxHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        fitImageToView();
    }

    /**
     * Back to zoom 1: the whole image scaled to fit and centred.
     */
    private void fitImageToView() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        float scale = Math.min((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
        fitWidth = scale * drawableWidth;
        fitHeight = scale * drawableHeight;
        currentZoom = 1f;
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - fitWidth) / 2, (viewHeight - fitHeight) / 2);
        setImageMatrix(matrix);
    }

    void setState(TouchState state) {
        this.state = state;
    }

    float getImageWidth() {
        return fitWidth * currentZoom;
    }

    float getImageHeight() {
        return fitHeight * currentZoom;
    }

    /**
     * An image that fits in the view is not dragged along that axis.
     */
    float getFixedDragDelta(float delta, int viewSize, float contentSize) {
        return contentSize <= viewSize ? 0 : delta;
    }

    /**
     * Keeps the image from being dragged past its edges.
     */
    void fixTranslation() {
        matrix.getValues(matrixValues);
        float fixX = getFixedTranslation(matrixValues[Matrix.MTRANS_X], viewWidth, getImageWidth());
        float fixY = getFixedTranslation(matrixValues[Matrix.MTRANS_Y], viewHeight, getImageHeight());
        if (fixX != 0 || fixY != 0) {
            matrix.postTranslate(fixX, fixY);
        }
    }

    private float getFixedTranslation(float trans, float viewSize, float contentSize) {
        float min, max;
        if (contentSize <= viewSize) {
            min = 0;
            max = viewSize - contentSize;
        } else {
            min = viewSize - contentSize;
            max = 0;
        }
        if (trans < min) {
            return min - trans;
        }
        if (trans > max) {
            return max - trans;
        }
        return 0;
    }

    /**
     * After a scale, an axis smaller than the view is centred and a larger one kept at its edges.
     */
    void fixScaleTranslation() {
        fixTranslation();
        matrix.getValues(matrixValues);
        if (getImageWidth() < viewWidth) {
            matrixValues[Matrix.MTRANS_X] = (viewWidth - getImageWidth()) / 2;
        }
        if (getImageHeight() < viewHeight) {
            matrixValues[Matrix.MTRANS_Y] = (viewHeight - getImageHeight()) / 2;
        }
        matrix.setValues(matrixValues);
    }

    /**
     * Multiplies the zoom by deltaScale around the focus point, within minZoom..maxZoom, or within
     * the overshoot limits when stretch is set.
     */
    void scaleImage(double deltaScale, float focusX, float focusY, boolean stretch) {
        float lowerZoom = stretch ? SUPER_MIN_MULTIPLIER * minZoom : minZoom;
        float upperZoom = stretch ? SUPER_MAX_MULTIPLIER * maxZoom : maxZoom;
        float originalZoom = currentZoom;
        currentZoom *= deltaScale;
        if (currentZoom > upperZoom) {
            currentZoom = upperZoom;
            deltaScale = upperZoom / originalZoom;
        } else if (currentZoom < lowerZoom) {
            currentZoom = lowerZoom;
            deltaScale = lowerZoom / originalZoom;
        }
        matrix.postScale((float) deltaScale, (float) deltaScale, focusX, focusY);
        fixScaleTranslation();
    }

    /**
     * View coordinates to coordinates in the image's own pixels, optionally clipped to the image.
     */
    PointF touchToBitmapPoint(float x, float y, boolean clip) {
        matrix.getValues(matrixValues);
        float imageWidth = getDrawableWidth();
        float imageHeight = getDrawableHeight();
        float bitmapX = (x - matrixValues[Matrix.MTRANS_X]) * imageWidth / getImageWidth();
        float bitmapY = (y - matrixValues[Matrix.MTRANS_Y]) * imageHeight / getImageHeight();
        if (clip) {
            bitmapX = Math.min(Math.max(bitmapX, 0), imageWidth);
            bitmapY = Math.min(Math.max(bitmapY, 0), imageHeight);
        }
        return new PointF(bitmapX, bitmapY);
    }

    PointF bitmapToTouchPoint(float bx, float by) {
        matrix.getValues(matrixValues);
        float px = bx / getDrawableWidth();
        float py = by / getDrawableHeight();
        return new PointF(matrixValues[Matrix.MTRANS_X] + getImageWidth() * px,
                matrixValues[Matrix.MTRANS_Y] + getImageHeight() * py);
    }

    /**
     * 0 while no image is set (a double tap may come before the image has loaded).
     */
    private int getDrawableWidth() {
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicWidth();
    }

    private int getDrawableHeight() {
        return getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight();
    }

    /**
     * Runs r at the next frame.
     */
    void postAnimationFrame(Runnable r) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postOnAnimation(r);
        } else {
            postDelayed(r, 1000 / 60);
        }
    }
}
