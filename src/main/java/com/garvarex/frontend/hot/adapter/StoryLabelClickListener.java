/*
 * Does the same as the row click, attached to the content label: it opens the story's detail
 * screen with the story as an extra and merges notifications for its topic and story id.
 */
package com.garvarex.frontend.hot.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.garvarex.frontend.hot.DetailStoryActivity;
import com.garvarex.frontend.notification.model.NotificationSync;
import com.garvarex.model.topic.RSTStory;

final class StoryLabelClickListener implements View.OnClickListener
{
	final Context context;
	
	final RSTStory story;

	StoryLabelClickListener(Context context, RSTStory story)
	{
		this.context = context;
		
		this.story = story;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{
		Intent intent = new Intent(context,
				DetailStoryActivity.class);
				 
		// Uses the same key as StoryClickListener, so both click paths hand the detail screen the
		// story in the same way.
		intent.putExtra("DetailStoryActivity.EXTRA_STROY",
				story);
		
		context.startActivity(intent);
		
		NotificationSync.mergeNotifications(story.getTopic().getTopicId(),
				story.getStoryId());
	}	
}
