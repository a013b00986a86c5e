/*
 * Handles the response to a story fetch by parsing each element of the response's data array into
 * a story and appending it to the activity's list. It then tells the adapter that loading has
 * ended and that there are no more pages. Failures are only logged.
 */
package com.garvarex.frontend.story;

import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.StoryUtils;
import com.garvarex.model.utils.Json;

import org.json.JSONArray;
import org.json.JSONObject;

class IssuedStoriesCallback implements ResponseCallback {
	final IssuedStoriesActivity activity;

	IssuedStoriesCallback(IssuedStoriesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject response) {
		JSONArray stories = Json.getJSONArray(response, "data");
		for (int i = 0; i < stories.length(); ++i) {
			RSTStory story = StoryUtils.parseStory(Json.getJSONObject(
					stories, i));
			activity.listData.add(story);
		}
		activity.adapter.finishLoadMore();
		activity.adapter.showNoMoreFooter();
	}

	@Override
	public void onFailure(JSONObject response) {
		Log.e(IssuedStoriesActivity.TAG, "fetch self issued stories failed: "
				+ response);
	}
}
