package com.garvarex.widget.RefreshView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Header of PullToRefreshListView: three dots in a row. While loading, each dot's alpha cycles
 * between 0 and 255, a third of a cycle apart, redrawn about every 30 ms; otherwise they are
 * drawn solid.
 */
public class CircleAnimationView extends View {

    private static final int CIRCLE_COUNT = 3;
    private static final double ALPHA_STEP = 12;
    private static final long FRAME_DELAY = 30;

    private final AlphaCycler[] cyclers = new AlphaCycler[CIRCLE_COUNT];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable redrawTask = new CircleViewRedrawTask(this);
    private boolean loading = false;

    public CircleAnimationView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < CIRCLE_COUNT; i++) {
            cyclers[i] = new AlphaCycler(this, 255.0 * i / CIRCLE_COUNT);
        }
    }

    /**
     * May be called from any thread; the redraw is posted to the view's thread.
     */
    public void setIsLoading(boolean loading) {
        this.loading = loading;
        post(new CircleViewRedrawRunnable(this));
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 8f;
        float gap = radius * 3;
        float x = getWidth() / 2f - gap;
        for (int i = 0; i < CIRCLE_COUNT; i++) {
            if (loading) {
                cyclers[i].updateAlpha(ALPHA_STEP);
                paint.setAlpha(cyclers[i].getAlpha());
            } else {
                paint.setAlpha(255);
            }
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
        }
        if (loading) {
            removeCallbacks(redrawTask);
            postDelayed(redrawTask, FRAME_DELAY);
        }
    }
}
