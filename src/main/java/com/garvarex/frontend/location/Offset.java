/*
 * An x, y position of a hotspot box's top-left corner.
 */
package com.garvarex.frontend.location;

class Offset {
    double posX;
    double posY;

    Offset(double x, double y) {
        posX = x;
        posY = y;
    }
}
