/*
 * Draws its drawable rotated about the view's centre and animates angle changes along the shorter
 * arc at 270 degrees per second. setDegree records a target angle and a start time. onDraw then
 * advances the current angle from the elapsed time and invalidates itself until the target is
 * reached. setBitmap centre-crops a bitmap to the view's laid-out size and, when a previous image
 * exists, cross-fades from it. The animate flag is set by setDegree and also read by setBitmap, so
 * the latest setDegree call decides whether the next bitmap fades in.
 */
package com.garvarex.frontend.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

    private int currentDegree = 0;
    private int startDegree = 0;
    private int targetDegree = 0;
    private boolean clockwise = false;

    private long animationStartTime = 0;
    private long animationEndTime = 0;
    private boolean animate = true;

    private TransitionDrawable transitionDrawable;
    private Drawable[] drawables;
    private Bitmap thumbnail;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the requested angle, not the angle drawn partway through an animation.
     */
    protected int getDegree() {
        return targetDegree;
    }

    public void setDegree(int degree, boolean animation) {
        animate = animation;
        int floordDegree;
        // Puts the angle into a non-negative range: -90 gives (-90 % 360) + 360 = 270, and 450
        // gives 90.
        if (degree >= 0) {
            floordDegree = degree % 360;
        } else {
            floordDegree = (degree % 360) + 360;
        }
        // Asking again for the current target leaves a running animation untouched.
        if (floordDegree != targetDegree) {
            targetDegree = floordDegree;
            if (animate) {
                startDegree = currentDegree;
                animationStartTime = AnimationUtils.currentAnimationTimeMillis();
                int diff = targetDegree - currentDegree;
                diff = (diff >= 0 ? diff : 360 + diff);   // make it in range [0, 359]
                // Make it in range [-179, 180]. That's the shortest distance between the
                // two angles
                diff = diff > 180 ? diff - 360 : diff;

                // Example: going from 0 to 270 gives a diff of 270, which becomes -90. The turn is
                // therefore counter-clockwise and lasts 90 * 1000 / 270 = 333 ms.
                clockwise = diff >= 0;
                animationEndTime = animationStartTime + Math.abs(diff) * 1000 / 270;
            } else {
                currentDegree = targetDegree;
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass draw is not called, so the image matrix plays no part here; the
        // drawable's own bounds give the size that is centred and rotated.
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        Rect bounds = drawable.getBounds();
        int w = bounds.right - bounds.left;
        int h = bounds.bottom - bounds.top;

        if (w == 0 || h == 0) return;  // nothing to draw

        if (currentDegree != targetDegree) {
            long time = AnimationUtils.currentAnimationTimeMillis();

            // The angle grows linearly with elapsed time. For example, 200 ms into a
            // counter-clockwise turn from 0 gives 0 - 200 * 270 / 1000 = -54, which normalizes to
            // 306; invalidate asks for the next frame.
            if (time < animationEndTime) {
                int deltaTime = (int) (time - animationStartTime);
                int degree = startDegree + (clockwise ? deltaTime : -deltaTime) * 270 / 1000;
                currentDegree = (degree >= 0 ? degree % 360 : degree % 360 + 360);
                invalidate();
            } else {
                // Once the end time has passed, the angle snaps exactly to the target so that
                // integer rounding leaves no leftover angle.
                currentDegree = targetDegree;
            }
        }

        int pLeft = getPaddingLeft();
        int pTop = getPaddingTop();
        int pRight = getPaddingRight();
        int pBottom = getPaddingBottom();
        int width = getWidth() - pLeft - pRight;
        int height = getHeight() - pTop - pBottom;
        int saveCount = canvas.getSaveCount();

        // Scale down the image first if required.
        if ((getScaleType() == ImageView.ScaleType.FIT_CENTER) &&
                ((width < w) || (height < h))) {
            // One factor fits both sides: a 200x100 drawable in a 100x100 area gives min(0.5, 1.0)
            // = 0.5. The scaling pivots on the content centre measured without the padding offset.
            float ratio = Math.min((float) width / w, (float) height / h);
            canvas.scale(ratio, ratio, width / 2.0f, height / 2.0f);
        }
        // The origin moves to the padded centre and the canvas rotates by the negated angle there.
        // Shifting back by half the drawable then puts the image centre on that pivot.
        canvas.translate(pLeft + width / 2, pTop + height / 2);
        canvas.rotate(-currentDegree);
        canvas.translate(-w / 2, -h / 2);
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Null hides the view and drops the previous drawable, so the next bitmap appears without a
     * cross-fade.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            thumbnail = null;
            drawables = null;
            setImageDrawable(null);
            setVisibility(View.GONE);

        } else {
            // The target size is the layout params minus padding, so the params must hold a real
            // pixel size for the crop to fit.
            ViewGroup.LayoutParams params = getLayoutParams();
            int w = params.width - getPaddingLeft() - getPaddingRight();
            int h = params.height - getPaddingTop() - getPaddingBottom();
            thumbnail = ThumbnailUtils.extractThumbnail(bitmap, w, h);
            // Each call stores the new image in drawables[1], and the next animated call moves it
            // to drawables[0] as the 500 ms fade-out layer.
            if (drawables == null || !animate) {
                drawables = new Drawable[2];
                drawables[1] = new BitmapDrawable(getContext().getResources(), thumbnail);
                setImageDrawable(drawables[1]);
            } else {
                drawables[0] = drawables[1];
                drawables[1] = new BitmapDrawable(getContext().getResources(), thumbnail);
                transitionDrawable = new TransitionDrawable(drawables);
                setImageDrawable(transitionDrawable);
                transitionDrawable.startTransition(500);
            }
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * When true, setEnabled shows the enabled state through alpha: 1.0 when enabled and 0.4 when
     * disabled.
     */
    private boolean adjustAlphaOnEnable = true;
    private final float disabledAlpha = 0.4f;

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (adjustAlphaOnEnable) {
            if (enabled) {
                setAlpha(1.0f);
            } else {
                setAlpha(disabledAlpha);
            }
        }
    }

}
