/*
 * Listens for like-status updates for HotFragment2 and only redraws the fragment's story adapter;
 * the intent's contents are not read.
 */
package com.garvarex.frontend.hot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LikeStatusReceiver extends BroadcastReceiver {
    final HotFragment2 owner;

    LikeStatusReceiver(HotFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.adapter.notifyDataSetChanged();
    }
}
