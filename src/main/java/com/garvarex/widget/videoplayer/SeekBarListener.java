package com.garvarex.widget.videoplayer;

import android.widget.SeekBar;

/**
 * Seeks the player when the user moves the toolbar's seek bar. The bar spans 0..max for the whole
 * duration, so the position is progress * duration / max.
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VideoPlayerToolbar toolbar;

    SeekBarListener(VideoPlayerToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && toolbar.delegate != null && toolbar.durationMs > 0) {
            toolbar.delegate.seekTo((int) ((long) progress * toolbar.durationMs / seekBar.getMax()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
