package com.garvarex.api;

import android.content.Context;
import android.util.Log;

import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.utils.Json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Carries the arguments of a pending video post across the video-topic request, then resumes
 * the post once a topic id is known.
 */
class VideoTopicCallback implements ResponseCallback {
	final ResponseCallback callback;
	final StoryAPIClient client;
	final String text;
	final boolean anonymous;
	final String filePath;
	final int orientation;

	VideoTopicCallback(StoryAPIClient client, String text, int orientation, String filePath, boolean anonymous, ResponseCallback callback) {
		this.client = client;
		this.text = text;
		this.orientation = orientation;
		this.filePath = filePath;
		this.anonymous = anonymous;
		this.callback = callback;
	}

	@Override
	public void onSuccess(JSONObject response) {
		// Only the first entry's id is used. It is saved before posting, so later posts skip the topic
		// request.
		JSONArray  topicList = Json.getJSONArray(response, "data");
		if (null != topicList && topicList.length() > 0) {
			long topicId = Json.getLong(Json.getJSONObject(topicList, 0), "id");
			Context context = AppContext.getContext();
			UserPreference.saveVideoTopic(context, topicId);
			client.postVideoStoryToTopic(topicId, text, orientation, filePath, anonymous, callback);
		} else {
			Log.e("StoryAPIClient", "getVideoTopic failed");
			if (null != callback) {
				callback.onFailure(response);
			}
		}
	}

	@Override
	public void onFailure(JSONObject error) {
		Log.e("StoryAPIClient", "getVideoTopic failed");
		if (null != callback) {
			callback.onFailure(error);
		}
	}
}
