/*
 * Draws a pulsing marker as three concentric circles that grow outward and fade. The constructor
 * spaces the starting radii evenly up to a given height. Each advance() call requests a redraw and
 * counts down an initial wait; when repeating is on, it also posts a BlinkRunnable that calls
 * advance() again after the same delay. onDraw draws nothing until the wait has run out, then
 * grows each ring by a fixed step and wraps it back to the minimum radius at the view's
 * half-width.
 */
package com.garvarex.frontend.location;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import com.mivarex.uniuni.R;
import com.garvarex.model.service.AppContext;

public class HotspotBlinkView extends View {
    /**
     * Radii start in dp and are scaled to pixels once in the constructor.
     */
    private double minRadius = 3.0;
    private double baseRadius = 7.7;
    private double remainingTime;
    
    private Paint paint;
    private double[] radii;
    private double growthStep;
    private int drawingColor;
    private String spotId;
    private boolean repeatBlink = false;
    
    public HotspotBlinkView(Context context, double duration, double initialRadiusMultiplier, String spotId, double totalHeight) {
        super(context);

        this.spotId = spotId;
        
        float density = AppContext.getContext().getResources().getDisplayMetrics().density;
        // At density 2.0 the minimum becomes 6.0 px and the base 15.4 px.
        minRadius *= density;
        baseRadius *= density;

        setBackgroundColor(Color.TRANSPARENT);
        setClickable(true);
        remainingTime = duration;
        radii = new double[3];
        // Every drawn frame adds this to each ring; a base of 15.4 px with multiplier 0.5 grows
        // rings by 7.7 px per frame.
        growthStep = baseRadius * initialRadiusMultiplier;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        drawingColor = this.getResources().getColor(R.color.mainactionbar_bg_color);
        
        // initial image radii
        double actualMinRadius = minRadius;
        // Example: totalHeight 36 and a minimum of 6 give spacing 10, so the rings start at 6, 16
        // and 26.
        double distance = (totalHeight - actualMinRadius) / 3;
        double radius = actualMinRadius;
        for (int i = 0; i < 3; i++) {
            radii[i] = radius;
            radius += distance;
        }
    }
    
    public void setRepeatBlink(boolean repeat) {
        repeatBlink = repeat;
    }
    
    public void setDrawingColor(int color) {
        drawingColor = color;
    }
    
    public String getSpotid() {
        return spotId;
    }
    
    public void advance(double timeElapsed) {
        invalidate();
        
        // The countdown stops shrinking once it reaches zero or below, and only from then on does
        // onDraw paint.
        if(remainingTime > 0) remainingTime -= timeElapsed;
        
        if(repeatBlink) {
            Handler handler = new Handler();
            // Each tick posts the next one, so the loop runs as long as repeatBlink stays true;
            // the delay in seconds is turned into milliseconds.
            handler.postDelayed(new BlinkRunnable(this, timeElapsed), (long)(1000 * timeElapsed));
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if(remainingTime > 0) return;
        // draw and update
        paint.setColor(drawingColor);
        double halfWidth = (double)this.getWidth() / 2.0;
        double diffRadius = halfWidth - minRadius;
        float middleX = (float)halfWidth;

        for (int i = 0; i < 3; i++) {
            // A ring that has reached the edge restarts at the minimum radius before it is drawn.
            if(radii[i] >= halfWidth) radii[i] = minRadius;
            
            double alpha = 1.0f;
            // Alpha falls linearly from 1 at minRadius to 0 at half-width: half-width 30, minimum
            // 6 and radius 18 give 0.5, painted as 127. A view no wider than twice the minimum
            // keeps full opacity.
            if(diffRadius > 0) alpha = 1.0 - (radii[i] - minRadius) / diffRadius;
            paint.setAlpha((int)(alpha * 255.0));
            canvas.drawCircle(middleX, middleX, (float)radii[i], paint);
            radii[i] += growthStep;
        }
    }
}
