/*
 * Image button that forwards taps to a listener and, during capture, loops a two-frame animation.
 * The animation is built from bitmap resources in the constructor, and startCapture and
 * stopCapture swap it in and out of the view.
 */
package com.garvarex.frontend.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivarex.uniuni.R;

public class CaptureButton extends ImageView {
    private AnimationDrawable captureAnimation = null;
    private Publishable captureListener;

    public CaptureButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initFrames();
    }

    public void setOnCaptureButtonClickListener(Publishable listener) {
        this.captureListener = listener;
    }

    @Override
    public boolean performClick() {
        // The listener must be set through setOnCaptureButtonClickListener before any click, and
        // publish runs before the default click handling.
        captureListener.publish();
        return super.performClick();
    }

    public void startCapture() {
        setImageDrawable(captureAnimation);
        captureAnimation.start();
    }

    public void stopCapture() {
        // Clearing the drawable leaves the view empty after capture rather than frozen on one
        // animation frame.
        setImageDrawable(null);
        captureAnimation.stop();
    }

    private void initFrames() {
        captureAnimation = new AnimationDrawable();

        final Bitmap capture1 = BitmapFactory.decodeResource(getResources(), R.drawable.camera_capture_buttonbar_animation1);
        final BitmapDrawable captureDrawable1 = new BitmapDrawable(capture1);
        // Each frame shows for 1000 ms, so one loop through both frames takes two seconds.
        captureAnimation.addFrame(captureDrawable1, 1000);

        final Bitmap capture2 = BitmapFactory.decodeResource(getResources(), R.drawable.camera_capture_buttonbar_animation2);
        final BitmapDrawable captureDrawable2 = new BitmapDrawable(capture2);
        captureAnimation.addFrame(captureDrawable2, 1000);

        // Because the animation is not one-shot, it keeps cycling until stopCapture is called.
        captureAnimation.setOneShot(false);
    }
}
