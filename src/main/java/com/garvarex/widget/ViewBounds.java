package com.garvarex.widget;

/**
 * Position and size of a view, the start or end point of a ViewResizeAnimation.
 */
public class ViewBounds {
    private float x;
    private float y;
    private float width;
    private float height;

    public ViewBounds(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
