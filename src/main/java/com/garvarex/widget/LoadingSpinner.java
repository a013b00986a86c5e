/*
 * Shows the loading_spinner drawable as its own background, sized to that drawable, and runs its
 * frame animation only while the view is attached to a window. All three constructors set the
 * background through init, and every later method reads that background back. The attach and
 * detach hooks cast it to AnimationDrawable, so the resource must be an animation-list drawable.
 */
package com.garvarex.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.mivarex.uniuni.R;

public class LoadingSpinner extends View {

    public LoadingSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    public LoadingSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public LoadingSpinner(Context context) {
        super(context);
        init();
    }

    private void init() {
        //noinspection deprecation
		setBackgroundDrawable(getDrawable());
    }
    
    private Drawable getDrawable() {
        return getResources().getDrawable(R.drawable.loading_spinner);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view always takes the drawable's intrinsic size
        // whatever room its parent offers.
        Drawable d = getBackground();
        setMeasuredDimension(d.getIntrinsicWidth(), d.getIntrinsicHeight());
    }

    @Override
    protected void onAttachedToWindow() {
        // Starting here and stopping in onDetachedFromWindow means the frames advance only while
        // the view is in a window.
        AnimationDrawable drawable = (AnimationDrawable) getBackground();
        drawable.start();
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        AnimationDrawable drawable = (AnimationDrawable) getBackground();
        drawable.stop();
        super.onDetachedFromWindow();
    }
    
    
}
