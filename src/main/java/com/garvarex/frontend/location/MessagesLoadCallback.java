/*
 * Merges a history response into the adapter's list and tunes polling. Unless polling was stopped,
 * each response bumps the request counter back to even. Empty or missing data then backs off;
 * otherwise polling speeds up and every fetched message is appended. A fetched message that
 * matches a pending local post replaces the latest matching row. The list is then trimmed to its
 * last 500 rows, and failures also bump the counter and back off.
 */
package com.garvarex.frontend.location;

import android.text.TextUtils;
import android.util.Log;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.model.hotspotmessage.HotspotMessage;
import com.garvarex.model.utils.Json;

import org.json.JSONArray;
import org.json.JSONObject;

class MessagesLoadCallback implements ResponseCallback {
    final HotspotMessageAdapter adapter;

    MessagesLoadCallback(HotspotMessageAdapter hotspotMessageAdapter) {
        adapter = hotspotMessageAdapter;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // When the adapter has been stopped, the response is dropped and the counter is left
        // untouched.
        if (adapter.pollIntervalSeconds == -1L) {
            return;
        }

        adapter.pendingRequests = adapter.pendingRequests + 1L;

        // The first response on an empty list swaps the loading hint for the no-content hint, even
        // when this response brings rows.
        if (adapter.messages.size() == 0) {
            adapter.emptyHintRes = R.string.hotspot_nocontent_hint;
            adapter.notifyDataSetChanged();
        }

        JSONArray dataArray = Json.getJSONArray(response, "data");
        if (dataArray == null || dataArray.length() <= 0) {
            adapter.increaseInterval();
            return;
        }

        adapter.decreaseInterval();

        for (int i = 0; i < dataArray.length(); i++) {
            HotspotMessage newMessage = HotspotMessage.messageWithData(Json.getJSONObject(dataArray, i));
            
            if (adapter.findDuplicate(newMessage, true)) {
                // Searches from the end so the latest local copy is replaced; a row with timestamp
                // -1 matches any fetched timestamp.
                for (int j = adapter.messages.size() - 1; j >= 0; j--) {
                    HotspotMessage existingMessage = (HotspotMessage) adapter.messages.get(j);
                    
                    if ((existingMessage.getTimeStamp() == -1L || existingMessage.getTimeStamp() == newMessage.getTimeStamp())
                            && TextUtils.equals(existingMessage.getUserName(), newMessage.getUserName())
                            && TextUtils.equals(existingMessage.getMessage(), newMessage.getMessage())) {
                        adapter.messages.remove(existingMessage);
                        break;
                    }
                }
            }
            
            // The fetched message is appended whether or not a local copy was removed, so it
            // always lands at the end.
            adapter.messages.add(newMessage);
        }

        if (adapter.messages.size() > 500) {
            // At 520 rows, the first 20 are removed.
            int excessCount = adapter.messages.size() - 500;
            
            while (excessCount-- > 0) {
                adapter.messages.remove(0);
            }
        }

        adapter.notifyDataSetChanged();

        if (adapter.listener != null) {
            // Reports the number fetched, not the net change after local copies were replaced.
            adapter.listener.onMessagesAdded(dataArray.length());
        }
    }

    @Override
    public void onFailure(JSONObject error) {
        if (adapter.pollIntervalSeconds == -1L) {
            return;
        }
        // The counter must still move on failure so that the next fetch is not blocked.
        adapter.pendingRequests = adapter.pendingRequests + 1L;
        adapter.increaseInterval();
        Log.e(HotspotMessageAdapter.TAG, "getHotspotMessages failed");
    }
}
