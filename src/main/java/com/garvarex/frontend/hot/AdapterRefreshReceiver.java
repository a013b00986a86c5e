/*
 * Listens for a broadcast and, whatever the intent carries, tells the owning HotFragment's
 * hotAdapter that its data changed so the list redraws.
 */
package com.garvarex.frontend.hot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AdapterRefreshReceiver extends BroadcastReceiver {
    final HotFragment owner;

    AdapterRefreshReceiver(HotFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.hotAdapter.notifyDataSetChanged();
    }
}
