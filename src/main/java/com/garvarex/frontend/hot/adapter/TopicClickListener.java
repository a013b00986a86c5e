/*
 * Opens the topic screen for a story's topic when the topic name is clicked, putting the topic
 * object into a bundle as a serializable extra.
 */
package com.garvarex.frontend.hot.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvarex.frontend.topic.TopicActivity;
import com.garvarex.model.topic.RSTStory;

final class TopicClickListener implements View.OnClickListener	
{
	final RSTStory story;
	
	final Context context;
	
	TopicClickListener(RSTStory story, Context context)
	{
		this.story = story;
		
		this.context = context;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		Intent topicIntent = new Intent();
		
        Bundle topicBundle = new Bundle();
        
		// putSerializable takes a Serializable, so the topic type has to implement it for this
		// line to compile.
		topicBundle.putSerializable("com.garvarex.fronted.Topic.TopicActivity.EXTRA_TOPIC",
				story.getTopic());
			
		topicIntent.putExtras(topicBundle);
		
		topicIntent.setClass(context,
				TopicActivity.class);
		
		context.startActivity(topicIntent);
	}
}
