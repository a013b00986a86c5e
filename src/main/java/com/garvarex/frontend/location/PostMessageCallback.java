/*
 * Handles the reply to a posted message. On success it updates the local message in place from the
 * response. When an earlier row exists, it then fetches history using the second-to-last row's
 * timestamp as the end bound, so the server copy can replace the local one. Failures are only
 * logged, and the local row stays.
 */
package com.garvarex.frontend.location;

import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.hotspotmessage.HotspotMessage;

import org.json.JSONObject;

class PostMessageCallback implements ResponseCallback {
    final HotspotMessageAdapter adapter;
    final HotspotMessage message;

    PostMessageCallback(HotspotMessageAdapter hotspotMessageAdapter, HotspotMessage hotspotMessage) {
        adapter = hotspotMessageAdapter;
        message = hotspotMessage;
    }

    @Override
    public void onSuccess(JSONObject response) {
        message.refreshFromJSONObj(response);
        if (adapter.messages.size() > 1) {
            HotspotMessage lastMessage = (HotspotMessage) adapter.messages.get(adapter.messages.size() - 2);
            long timestamp = lastMessage.getTimeStamp();
            adapter.fetchMessages(adapter.spotId, null, timestamp != -1L ? Long.valueOf(timestamp) : null);
        }
    }

    @Override
    public void onFailure(JSONObject error) {
        Log.e(HotspotMessageAdapter.TAG, "postHotspotMessage failed");
    }
}
