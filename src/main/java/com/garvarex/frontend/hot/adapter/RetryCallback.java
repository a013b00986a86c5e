/*
 * Response callback for a like request. Success does nothing, and failure calls
 * StoryRowAdapter.updateLike with the listener's context and story and true.
 */
package com.garvarex.frontend.hot.adapter;

import org.json.JSONObject;

import com.garvarex.api.ResponseCallback;

class RetryCallback implements ResponseCallback {
    final LikeClickListener host;

    RetryCallback(LikeClickListener hosted) {
        host = hosted;
    }

    @Override
    public void onSuccess(JSONObject response) {

    }

    @Override
    public void onFailure(JSONObject errorResponse) {
        StoryRowAdapter.updateLike(host.context, host.story, true);
    }
}
