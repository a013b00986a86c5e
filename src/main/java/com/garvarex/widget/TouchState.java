/*
 * TouchImageView gesture states: idle, drag, pinch zoom, fling and animated zoom.
 */
package com.garvarex.widget;

enum TouchState {
    NONE, DRAG, ZOOM, FLING, ANIMATE_ZOOM
}
