package com.garvarex.widget.RefreshView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A horizontal line that grows from the centre to the full width and starts again, redrawn about
 * every 30 ms while the view is shown.
 */
public class LineAnimationView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable redrawTask = new LineViewRedrawTask(this);
    private float progress = 0f;

    public LineAnimationView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        progress = progress >= 1f ? 0f : progress + 0.05f;
        float half = getWidth() * progress / 2;
        paint.setStrokeWidth(getHeight() / 10f);
        canvas.drawLine(getWidth() / 2f - half, getHeight() / 2f, getWidth() / 2f + half, getHeight() / 2f, paint);
        postDelayed(redrawTask, 30);
    }
}
