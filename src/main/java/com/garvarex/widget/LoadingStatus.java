package com.garvarex.widget;

/**
 * Whether PullToRefreshLView's onRefresh is running (START) or may fire again (END).
 */
enum LoadingStatus {
    LOADINGSTATUS_START, LOADINGSTATUS_END
}
