/*
 * Draws a closed ring in the view's color, six pixels wide by default, sized from the view's
 * width.
 */
package com.garvarex.frontend.validate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

class ProgressRingView extends View {

    float strokeWidth;
    int color;
    final ValidateActivity activity;

    public ProgressRingView(ValidateActivity activity, Context context) {
        super(context);

        this.activity = activity;
        strokeWidth = 6.f;
        color = Color.WHITE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A stroke is centered on its path, so the box is inset by half the stroke. With width 6
        // the box runs from 3 to getWidth() minus 3, which keeps the outer edge at 0 and
        // getWidth().
        int leftTop = (int)(strokeWidth / 2.f);
        int rightBottom = getWidth() - (int)(strokeWidth / 2.f);
        // Both axes use the width, so the ring fills a square as wide as the view.
        RectF rectF = new RectF(leftTop, leftTop, rightBottom, rightBottom);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // A 360-degree sweep from 0 with useCenter false draws only the outline.
        canvas.drawArc(rectF, 0, 360.f, false, paint);
    }
}
