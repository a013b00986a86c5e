package com.garvarex.frontend.location;

/**
 * A box in pixels: top-left corner and size. right() and bottom() give the far edges.
 */
class BoundingBox {

    double left;
    double top;
    double width;
    double height;

    BoundingBox(double left, double top, double width, double height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    double right() {
        return left + width;
    }

    double bottom() {
        return top + height;
    }
}
