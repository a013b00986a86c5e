/*
 * Chooses the story class for a JSON story: a non-empty "video" "url" gives RSTVideoStory,
 * otherwise a plain RSTStory.
 */
package com.garvarex.model.topic;

import com.garvarex.model.utils.Json;

import org.json.JSONObject;

public class StoryUtils {
	
	public static RSTStory parseStory(JSONObject json){
		final JSONObject videoJson = Json.getJSONObject(json, "video");
		final String videoUrl = Json.getString(videoJson, "url");
		if (videoUrl.length() > 0) {
			return new RSTVideoStory(json);
		} else
			return new RSTStory(json);
	}
}
