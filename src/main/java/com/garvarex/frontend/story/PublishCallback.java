/*
 * Receives the result of posting a story. On success, while the screen is still alive, it
 * dismisses the loading dialog, builds the story from the response, broadcasts it, leaves the
 * screen and updates the favorites timestamp cache. A success that arrives after the screen has
 * finished does nothing. On failure a live screen shows a network error in the action bar, while a
 * finishing screen instead queues the story with ResendClient, unless the server code is 400, 404
 * or 500.
 */
package com.garvarex.frontend.story;

import android.util.Log;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.api.ResponseHelper;
import com.garvarex.model.foundation.TopicLocalCache;
import com.garvarex.model.resend.ResendClient;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.widget.LoadingDialog;
import com.garvarex.widget.NetWorkStatus;

import org.json.JSONObject;

class PublishCallback implements ResponseCallback {
	final AddStoryActivity activity;
	final LoadingDialog dialog;
	final String storyText;
	final boolean anonymous;

	PublishCallback(AddStoryActivity activity, LoadingDialog dialog,String storyText, boolean anonymous) {
		this.activity = activity;
		this.dialog = dialog;
		this.storyText = storyText;
		this.anonymous = anonymous;
	}

	@Override
	public void onSuccess(JSONObject response) {
		if (!activity.isFinishing()){
			dialog.dismiss();
			RSTStory story = new RSTStory(response);
			activity.broadcastStoryAdded(story);
			activity.returnToTopic();
			TopicLocalCache.updateFavoritesTopicTS(story.getTopic().getTopicId(), story.getTimeStamp());
		}
	}
	@Override
	public void onFailure(JSONObject response) {
		int code = ResponseHelper.getCode(response);
		if (!activity.isFinishing()) {
			dialog.dismiss();
			activity.actionBar.showNetError(activity.getString(R.string.net_error), NetWorkStatus.NetWorkStatus_Failure);
		}else {
			// queue the story for resending unless the server rejected it
			if (code != 404 &&
					code != 400 &&
					code != 500) {
				// The topic and image path are read from the activity, which still holds them
				// while finishing.
				ResendClient.instance().addStory(activity.topic.getTopicId(), storyText, activity.storyImagePath, anonymous);
			}
			
		}
		Log.e(AddStoryActivity.TAG, "Publish new story failed: " + response);
		
	}

}
