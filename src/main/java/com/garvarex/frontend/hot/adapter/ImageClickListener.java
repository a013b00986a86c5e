/*
 * Opens the first image of a story in full-screen view when clicked, passing the image URL, the
 * image type and the story's topic and story ids as intent extras.
 */
package com.garvarex.frontend.hot.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.garvarex.frontend.activity.FullScreenImageActivity;
import com.garvarex.frontend.activity.FullScreenImageType;
import com.garvarex.model.topic.RSTStory;

import java.util.ArrayList;

final class ImageClickListener implements View.OnClickListener
{
	final RSTStory story;
	
	final Context context;
	
	ImageClickListener(RSTStory story, Context context)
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
		ArrayList<String> imgUrlList = story.getImageUrls();
		
		String image = "";
		
		// An empty list, or an empty first URL, leaves image empty, so the click then does
		// nothing.
		if (imgUrlList.size() > 0)
			image = imgUrlList.get(0);
		
		if (!TextUtils.isEmpty(image)) 
		{
			Intent intent = new Intent(context,
					FullScreenImageActivity.class);
			
			// Extras are keyed by these literal strings; the receiving activity has to read the
			// same keys.
			intent.putExtra("FullScreenImageActivity.EXTRA_FullScreenImageType",
					FullScreenImageType.ImageType_Story);
			
			intent.putExtra("FullScreenImageActivity.EXTRA_FullScreenImageUrl", image);
			
			intent.putExtra("FullScreenImageActivity.EXTRA_TopicID", story.getTopic().getTopicId());
			
			intent.putExtra("FullScreenImageActivity.EXTRA_StoryID", story.getStoryId());
			
			context.startActivity(intent);
		}	
	}	
}
