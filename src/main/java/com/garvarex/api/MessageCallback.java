/*
 * Wraps a ResponseCallback for deleteMessage. Successful responses go straight to it, while on
 * failure ResponseHelper.dispatchResult is given both the response and the wrapped callback.
 */
package com.garvarex.api;

import org.json.JSONObject;

class MessageCallback implements ResponseCallback {
    final MessageApi messageApi;
    final ResponseCallback callback;

    MessageCallback(final MessageApi messageApi, final ResponseCallback callback) {
        this.messageApi = messageApi;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final JSONObject response) {
        callback.onSuccess(response);
    }

    @Override
    public void onFailure(final JSONObject response) {
        ResponseHelper.dispatchResult(response, callback);
    }
}
