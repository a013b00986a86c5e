/*
 * Parses a search response into the activity's topic, user and story lists and refreshes the
 * search adapter. Each of the three groups is read as an object holding an items array and a
 * total_count. Items are appended to the activity's lists, and a has-more flag is set when the
 * total exceeds the items returned. The flags and lists then go to the adapter before it is
 * notified. Responses that arrive after the activity starts finishing are dropped.
 */
package com.garvarex.frontend.main;

import android.util.Log;

import com.garvarex.api.ResponseCallback;
import com.garvarex.model.topic.RSTTopic;
import com.garvarex.model.topic.StoryUtils;
import com.garvarex.model.topic.UNIUser;
import com.garvarex.model.utils.Json;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchCallback implements ResponseCallback {

	private final SearchEditorActionListener owner;

	SearchCallback(SearchEditorActionListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onSuccess(JSONObject result) {
		if (!owner.activity.isFinishing()) {
			// Clearing first empties whatever lists the adapter currently holds and notifies the
			// view, so rows from an earlier query are not mixed with these.
			owner.activity.searchAdapter.clear();
			JSONObject topicsObj = Json.getJSONObject(result, "topics");
			JSONArray items = Json.getJSONArray(topicsObj, "items");
			int totalCount = Json.getInteger(topicsObj, "total_count");
			// A missing items array counts as zero items. For example, total_count 25 with 10
			// items sets the flag true, and so does any positive total with no array.
			owner.activity.hasMoreTopics = totalCount > (items == null ? 0 : items.length());
			// Without an array the loop is skipped, but the flag set above still stands.
			if(items!=null)
			for (int i = 0; i < items.length(); i++) {
				owner.activity.topics.add(new RSTTopic(Json.getJSONObject(items, i)));
			}

			JSONObject usersObj = Json.getJSONObject(result, "users");
			items = Json.getJSONArray(usersObj, "items");
			totalCount = Json.getInteger(usersObj, "total_count");
			owner.activity.hasMoreUsers = totalCount > (items == null ? 0 : items.length());
			if(items!=null)
			for (int i = 0; i < items.length(); i++) {
				owner.activity.users.add(new UNIUser(Json.getJSONObject(items, i)));
			}
			
			JSONObject storiesObj = Json.getJSONObject(result, "stories");
			items = Json.getJSONArray(storiesObj, "items");
			totalCount = Json.getInteger(storiesObj, "total_count");
			owner.activity.hasMoreStories = totalCount > (items == null ? 0 : items.length());
			if(items!=null)
			for (int i = 0; i < items.length(); i++) {
				owner.activity.stories.add(StoryUtils.parseStory(Json.getJSONObject(items, i)));
			}

			// The flags go in before setData and notifyDataSetChanged because the adapter uses
			// them to decide each section's footer row.
			owner.activity.searchAdapter.setHasMore(owner.activity.hasMoreTopics, owner.activity.hasMoreUsers, owner.activity.hasMoreStories);
			owner.activity.searchAdapter.setData(owner.activity.topics, owner.activity.users, owner.activity.stories);
			owner.activity.searchAdapter.notifyDataSetChanged();			
		}
	}

	@Override
	public void onFailure(JSONObject result) {
	     // Failures are only logged together with the current query text; the adapter keeps
	     // whatever it already held.
	     if (!owner.activity.isFinishing()) {
	    	 Log.e(MainActivity.TAG, "Search content " 
	    			 + owner.activity.searchInput.getText()
	    			 + " failed: " + result);
	     }
	}
}
