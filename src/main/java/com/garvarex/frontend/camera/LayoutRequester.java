package com.garvarex.frontend.camera;

/**
 * Runnable that asks the given preview frame layout to lay itself out again.
 */
class LayoutRequester implements Runnable {
    final PreviewFrameLayout layout;

    LayoutRequester(PreviewFrameLayout _layout) {
        layout = _layout;
    }

    @Override
    public void run() {
        layout.requestLayout();
    }
}
