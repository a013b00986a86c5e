/*
 * A FrameLayout drawn as a square with rounded corners. Its height is measured from the width
 * spec, and its children are clipped to a rounded rectangle. onSizeChanged builds the clip path at
 * the new size, and dispatchDraw uses it for each drawing pass. The radius comes from the
 * cornerRadius attribute.
 */
package com.garvarex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mivarex.uniuni.R;

public class SquareCornerView extends FrameLayout {

    private int cornerRadius;
    private Path clipPath;

    public SquareCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SquareCornerView);
        // Without the attribute, the validate_container_radius dimension is used.
        cornerRadius = (int) typedArray.getDimension(R.styleable.SquareCornerView_cornerRadius,
                getResources().getDimension(R.dimen.validate_container_radius));
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for height too, so the view measures square within the width it
        // is given.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The path is rebuilt for every size change so the rounded rectangle always matches the
        // current bounds.
        clipPath = new Path();
        RectF rect = new RectF(0, 0, w, h);
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // save and restore keep the clip to the children's drawing, so later drawing on the canvas
        // is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
