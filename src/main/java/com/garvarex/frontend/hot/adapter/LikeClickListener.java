/*
 * Toggles a story's like when its like button is clicked. Without write permission it only shows a
 * toast. Otherwise it updates the row's count label and icon at once, records the new state
 * through StoryRowAdapter.updateLike, and then sends a like or unlike request whose response goes
 * to a callback holding this listener.
 */
package com.garvarex.frontend.hot.adapter;

import android.content.Context;
import android.view.View;

import com.mivarex.uniuni.R;
import com.garvarex.api.StoryAPIClient;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.service.AppContext;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.utils.UIUtilities;

final class LikeClickListener implements View.OnClickListener
{
	final RSTStory story;
	
	final StoryHolder holder;
	
	final Context context;

	LikeClickListener(RSTStory story, StoryHolder holder, Context context)
	{
		this.story = story;
		
		this.holder = holder;
		
		this.context = context;
	}

	@Override
    public void onClick(View v) {

        // Returns before touching the view, the story or the server, so a user without permission
        // sees no change.
        if (!UserPreference.haveWritePermission(AppContext.getContext())) {
            UIUtilities.showToast(AppContext.getContext(), R.string.no_story_like_permission);
            return;
        }

		// Click while not liked
		if (!RSTStory.isStoryLiked(story.getTopic().getTopicId(), story.getStoryId())) {
			// The label is set from the count before updateLike changes it, so a story with 10
			// likes shows 11 here, and updateLike then stores 11.
			holder.likeCountLabel.setText(String.valueOf(story.getLikes() + 1));
            holder.likeButton.setImageDrawable(context.getResources()
                                  .getDrawable(R.drawable.story_like_highlighted));

            StoryRowAdapter.updateLike(context, story, true);
            // Send the like request to the server.
			StoryAPIClient.getInstance().likeStory(story.getTopic().getTopicId(),
					story.getStoryId(), new LikeResponseHandler(this));
		}
        // Click while liked
		else {
			// Undo the like locally and send the request to the server.
            holder.likeCountLabel.setText(String.valueOf(story.getLikes() - 1));
            holder.likeButton.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.story_like_normal));

            StoryRowAdapter.updateLike(context, story, false);
			StoryAPIClient.getInstance().unlikeStory(story.getTopic().getTopicId(),
					story.getStoryId(), new RetryCallback(this));
		}
	}
}
