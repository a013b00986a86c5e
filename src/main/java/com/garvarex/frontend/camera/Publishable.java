package com.garvarex.frontend.camera;

/**
 * Single-method contract for a component that can be told to publish.
 */
public interface Publishable {
    void publish();
}
