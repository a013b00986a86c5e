/*
 * Clickable span over a poster's "@name" that reports a tap to the adapter's listener. Taps on
 * anonymous messages do nothing. Its colour comes from MessageSpan type 0.
 */
package com.garvarex.frontend.location;

import com.garvarex.model.hotspotmessage.HotspotMessage;

class UserNameSpan extends MessageSpan {
    final HotspotMessage message;

    UserNameSpan(HotspotMessageAdapter adapter, HotspotMessage message, int type, HotspotMessage hotspotMessage) {
        super(adapter, message, type);
        this.message = hotspotMessage;
    }

    @Override
    public void onClick(android.view.View view) {
        if (!message.isAnonymous()) {
            adapter.listener.onUserNameClicked(message);
        }
    }
}
