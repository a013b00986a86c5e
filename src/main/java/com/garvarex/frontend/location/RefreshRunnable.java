/*
 * Delayed task that calls scheduleRefresh, which fetches and posts a new instance, forming the
 * polling loop.
 */
package com.garvarex.frontend.location;

class RefreshRunnable implements Runnable {
    final HotspotMessageAdapter adapter;

    RefreshRunnable(HotspotMessageAdapter messagesAdapter) {
        adapter = messagesAdapter;
    }

    @Override
    public void run() {
        adapter.scheduleRefresh();
    }
}
