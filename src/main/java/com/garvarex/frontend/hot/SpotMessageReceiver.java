/*
 * Listens for hotspot message broadcasts and passes the serialized "spot_msgs" list, which may be
 * null, to HotFragment2.onSpotMessages, which handles null and empty lists.
 */
package com.garvarex.frontend.hot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

class SpotMessageReceiver extends BroadcastReceiver {
    final HotFragment2 owner;

    SpotMessageReceiver(HotFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        List list = (List) intent.getSerializableExtra("spot_msgs");
        owner.onSpotMessages(list);
    }
}
