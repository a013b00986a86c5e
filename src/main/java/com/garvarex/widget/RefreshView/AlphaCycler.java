package com.garvarex.widget.RefreshView;

/**
 * Bounces alpha between 0 and 255 by stepSize per call. While increasing is true the value goes
 * down. It starts by going up.
 */
final class AlphaCycler {
    final CircleAnimationView view;
    private double alpha;
    private boolean increasing;

    public AlphaCycler(CircleAnimationView view, double alpha) {
        this.view = view;
        increasing = false;
        this.alpha = alpha;
    }

    public void updateAlpha(double stepSize) {
        if (increasing) {
            alpha -= stepSize;
            if (alpha < 0) {
                alpha = 0;
                increasing = false;
            }
        } else {
            alpha += stepSize;
            if (alpha > 255) {
                alpha = 255;
                increasing = true;
            }
        }
    }

    public int getAlpha() {
        return (int) alpha;
    }


}
