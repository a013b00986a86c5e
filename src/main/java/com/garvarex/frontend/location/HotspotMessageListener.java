/*
 * Callbacks raised by the message adapter and its spans for added rows and for taps on a name or a
 * message body.
 */
package com.garvarex.frontend.location;

import com.garvarex.model.hotspotmessage.HotspotMessage;

public interface HotspotMessageListener {
    void onMessagesAdded(int count);

    void onUserNameClicked(HotspotMessage message);

    void onMessageClicked(HotspotMessage messageDetail);
}
