/*
 * Passes success and failure responses straight through, unchanged, to a wrapped ResponseCallback;
 * checkVersion places it around the caller's callback.
 */
package com.garvarex.api;

import org.json.JSONObject;

class AccountCallback implements ResponseCallback {
    final AccountApi accountApi;
    final ResponseCallback callback;

    AccountCallback(final AccountApi accountApi, final ResponseCallback callback) {
        this.accountApi = accountApi;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final JSONObject response) {
        callback.onSuccess(response);
    }

    @Override
    public void onFailure(final JSONObject response) {
        callback.onFailure(response);
    }
}
