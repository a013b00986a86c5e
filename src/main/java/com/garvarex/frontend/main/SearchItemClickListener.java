/*
 * Routes taps in the sectioned search list by section and row. A row at position equal to its
 * section's list size is the footer. For topics the footer opens the full topic search or, when no
 * more topics exist, topic creation. For users and stories it opens the matching search page.
 * Other rows open the topic, user card or story at that position.
 */
package com.garvarex.frontend.main;

import android.view.View;
import android.widget.AdapterView;

import com.garvarex.frontend.search.SearchResultType;
import com.garvarex.model.topic.UNIUser;
import com.garvarex.model.utils.UserCardUtils;
import com.garvarex.widget.PinnedListView;

class SearchItemClickListener extends PinnedListView.OnSectionItemClickListener {

	private final MainActivity activity;

	SearchItemClickListener(MainActivity act){
		activity = act;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int section,
			int position, long id) {
		if (section == 0) {
			if (activity.topics.size() == position) {
				if (activity.hasMoreTopics) {
					activity.startSearchPage(SearchResultType.Topic);
				} else {
					activity.openCreateTopic();
				}
			} else {
				activity.openTopic(position);
			}
		} else if(section == 1 && activity.users.size() != 0){
			if (activity.users.size() == position) {
				activity.startSearchPage(SearchResultType.User);
			} else {
				UNIUser user = activity.users.get(position);
				UserCardUtils.showUserCard(activity, user, false);
			}
		} else {
			if (activity.stories.size() == position) {
				activity.startSearchPage(SearchResultType.Story);
			} else {
				activity.openStory(position);
			}
		}
	}

	/**
	 * Header taps are ignored.
	 */
	@Override
	public void onSectionClick(AdapterView<?> parent, View view, int section, long id) {
		
	}

}
