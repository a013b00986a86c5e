/*
 * Shows a user card when the user name is clicked, passing the story's user and its anonymous flag
 * to UserCardUtils.showUserCard.
 */
package com.garvarex.frontend.hot.adapter;

import android.content.Context;
import android.view.View;

import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.utils.UserCardUtils;

final class UserClickListener implements View.OnClickListener
{
	final Context context;
	
	final RSTStory story;
	
	UserClickListener(Context context, RSTStory story)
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
		UserCardUtils.showUserCard(context, story.getUser(), story.isAnonymous());
	}	
}
