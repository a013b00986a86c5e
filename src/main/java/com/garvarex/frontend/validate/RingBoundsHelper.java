/*
 * Turns the ring view's position into fractions of the container's width and height, working it
 * out once and caching it.
 */
package com.garvarex.frontend.validate;

import android.graphics.RectF;
import android.widget.FrameLayout;

class RingBoundsHelper {
    final ValidateActivity activity;
    private FrameLayout container;
    private ProgressRingView ring;
    private RectF cachedBounds;

    public RingBoundsHelper(ValidateActivity activity, FrameLayout container, ProgressRingView ring) {
        this.activity = activity;

        this.container = container;
        this.ring = ring;
    }

    // Get normalized coordinates of bounds of circle
    public RectF getNormalizedBounds() {
        // The bounds are computed on the first call, and every later call returns the same object.
        // Any later layout change is not reflected.
        if (cachedBounds == null) {
            // If the container has not been laid out, these are 0, the float divisions give NaN or
            // infinity, and that result is what gets cached.
            float width = (float) container.getWidth();
            float height = (float) container.getHeight();

            // A ring from left 100 to right 300 in a container 400 wide becomes 0.25 to 0.75.
            RectF raw = new RectF(ring.getLeft(), ring.getTop(), ring.getRight(), ring.getBottom());
            cachedBounds = new RectF(
                    raw.left / width,
                    raw.top / height,
                    raw.right / width,
                    raw.bottom / height);
        }

        return cachedBounds;
    }
}
