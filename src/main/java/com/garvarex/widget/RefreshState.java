package com.garvarex.widget;

/**
 * Pull state of PullToRefreshLView: idle, following the finger, or loading older data.
 */
enum RefreshState {
    NORMAL, DRAGGING, LOADING
}
