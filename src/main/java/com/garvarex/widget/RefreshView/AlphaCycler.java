package com.garvarex.widget.RefreshView;

/**
 * Bounces alpha between 0 and 255 by stepSize per call. While decreasing is true the value goes
 * down. It starts by going up.
 */
final class AlphaCycler {
    final CircleAnimationView view;
    private double alpha;
    private boolean decreasing;

    public AlphaCycler(CircleAnimationView view, double alpha) {
        this.view = view;
        decreasing = false;
        this.alpha = alpha;
    }

    public void updateAlpha(double stepSize) {
        if (decreasing) {
            alpha -= stepSize;
            if (alpha < 0) {
                alpha = 0;
                decreasing = false;
            }
        } else {
            alpha += stepSize;
            if (alpha > 255) {
                alpha = 255;
                decreasing = true;
            }
        }
    }

    public int getAlpha() {
        return (int) alpha;
    }


}
