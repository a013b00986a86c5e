/*
 * Callback for a like request: success does nothing, while failure calls updateLike with false,
 * which lowers the count by one, clears the liked state and broadcasts the story, and then logs
 * the response.
 */
package com.garvarex.frontend.hot.adapter;

import android.util.Log;

import com.garvarex.api.ResponseCallback;

import org.json.JSONObject;

/**
 * Reverts the locally applied like when the like request fails.
 *
 */
class LikeResponseHandler implements ResponseCallback
{
	final LikeClickListener clickListener;

	LikeResponseHandler(LikeClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

    @Override
    public void onSuccess(JSONObject message) {
    }

    @Override
    public void onFailure(JSONObject message) {
        StoryRowAdapter.updateLike(clickListener.context, clickListener.story, false);
        Log.e("HotAdapter", "like story failed: " + message);
    }
}
