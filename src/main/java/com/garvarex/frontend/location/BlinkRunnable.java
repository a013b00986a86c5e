/*
 * Wraps one delayed tick for a blink view: when run, it advances the view by the same delay it was
 * scheduled with, so a repeating blink keeps a fixed interval.
 */
package com.garvarex.frontend.location;

class BlinkRunnable implements Runnable {
    final HotspotBlinkView blinkView;
    final double delay;

    BlinkRunnable(HotspotBlinkView hotspotBlinkView, double blinkDelay) {
        blinkView = hotspotBlinkView;
        delay = blinkDelay;
    }

    @Override
    public void run() {
        blinkView.advance(delay);
    }
}
