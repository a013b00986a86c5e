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
		JSONArray story = Json.getJSONArray(response, "data");
		// Each entry of "data" is parsed and appended, so stories from earlier pages stay in the
		// list.
		for (int i = 0; i < story.length(); ++i) {
			RSTStory containerTopic = StoryUtils.parseStory(Json.getJSONObject(
					story, i));
			activity.listData.add(containerTopic);
		}
		// The loading state ends only after every story of this page has been added.
		activity.adapter.finishLoadMore();
		activity.adapter.showNoMoreFooter();
	}

	@Override
	public void onFailure(JSONObject response) {
		Log.e(IssuedStoriesActivity.TAG, "fetch self issued stories failed: "
				+ response);
	}
}
