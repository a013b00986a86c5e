/*
 * Clickable span over a message body that forwards a tap to the adapter's listener as a message
 * click; its colour comes from MessageSpan with type 1, as the adapter passes it.
 */
package com.garvarex.frontend.location;

import android.view.View;

import com.garvarex.model.hotspotmessage.HotspotMessage;

class MessageActionSpan extends MessageSpan {
    final HotspotMessage message;

    MessageActionSpan(HotspotMessageAdapter adapter, HotspotMessage message, int type, HotspotMessage hotspotMessage) {
        super(adapter, message, type);
        this.message = hotspotMessage;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onMessageClicked(message);
    }
}
