/*
 * Backs the pinned, sectioned search list with up to three sections. Topics are always at index 0;
 * users and stories follow, each dropped when its list is empty. With no users the story section
 * moves to index 1, so most methods treat section 1 as users only when the user list is non-empty
 * and otherwise as stories. Topic and user rows are text rows built through ItemViewHolder,
 * stories use the shared story row from StoryRowAdapter, and a section may end with a footer row
 * bound as show-more or an empty hint. The owner sets the flags and lists, then calls
 * notifyDataSetChanged.
 */
package com.garvarex.frontend.main;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.hot.adapter.StoryHolder;
import com.garvarex.frontend.hot.adapter.StoryRowAdapter;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.RSTTopic;
import com.garvarex.model.topic.UNIUser;
import com.garvarex.widget.PinnedListView;

import java.util.ArrayList;

public class SearchResultAdapter extends PinnedListView.SectionedAdapter {

	/**
	 * Maximum number of sections; getSectionCount subtracts one for each empty user or story list.
	 */
	private static int sectionCount = 3;
	private static int topicSection = 0;
	private static int userSection = 1;
	/**
	 * The story section index while the user section is shown; getChildView relies on it.
	 */
	private static int storySection = 2;

	/**
	 * Content types passed to bindHolder for footer rows; 0 marks an ordinary item row.
	 */
	private static int showMoreType = 1;
	private static int emptyHintType = 2;

	private Context context;
	
	/**
	 * Untyped lists holding RSTTopic, UNIUser and RSTStory objects; bindHolder tells topics from
	 * users by runtime class, and getStoryView casts stories.
	 */
	private ArrayList topics = new ArrayList();

	private ArrayList users = new ArrayList();

	private ArrayList stories = new ArrayList();

	/**
	 * The has-more flags shape the footers. For topics the flag picks between show-more and the
	 * empty hint; for users and stories it decides whether a footer exists at all.
	 */
	private boolean hasMoreTopics;
	private boolean hasMoreUsers;
	private boolean hasMoreStories;
	
	public SearchResultAdapter(Context context,
			ArrayList topics,
			ArrayList users,
			ArrayList stories, boolean hasMoreTopics, boolean hasMoreUsers, boolean hasMoreStories) {
		super();
		this.context = context;
		this.topics = topics;
		this.users = users;
		this.stories = stories;
		this.hasMoreTopics = hasMoreTopics;
		this.hasMoreUsers = hasMoreUsers;			
		this.hasMoreStories = hasMoreStories;
	}

	/**
	 * Only stores the flags; the caller must notify the adapter afterwards for rows to change.
	 */
	public void setHasMore(boolean topic, boolean user, boolean story){
		hasMoreTopics = topic;
		hasMoreUsers = user;			
		hasMoreStories = story;
	}
	
	/**
	 * Replaces the list references without copying or notifying, so later changes to the passed
	 * lists appear on the next redraw.
	 */
	public void setData(ArrayList topics,
			ArrayList users, ArrayList stories) {
		setTopics(topics);
		setUsers(users);
		setStories(stories);
	}

	public void setTopics(ArrayList topics) {
		this.topics = topics;
	}

	public void setUsers(ArrayList users) {
		this.users = users;
	}

	public void setStories(ArrayList stories) {
		this.stories = stories;
	}

	/**
	 * Empties the held lists in place, so any lists shared with the caller are emptied too, then
	 * notifies the view; null lists are skipped.
	 */
	public void clear(){
		if(topics!=null){
			topics.clear();
		}
		if(users!=null){
			users.clear();
		}
		if(stories!=null){
			stories.clear();
		}		
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemViewType(int section, int arg1) {
		// Each section index doubles as the view type, giving the sectionCount types declared
		// below.
		return section;
	}

	@Override
	public int getItemViewTypeCount() {
		return sectionCount;
	}

	@Override
	public Object getItem(int section, int position) {
		// Footer positions and any position outside a list return null.
		if (section == topicSection) {
			if(position>=0 && position < topics.size())
				return topics.get(position);
		}else if(section == userSection && users.size()!=0){
			if(position>=0 && position < users.size())
				return users.get(position);
		} else {
			if(position>=0 && position < stories.size())
				return stories.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int arg0, int arg1) {
		// Ids are not used, so every item reports 0.
		return 0;
	}

	@Override
	public int getSectionCount() {
		// For example, 4 users and no stories give 3 - 1 = 2 sections: topics and users.
		int result = sectionCount;
		if(users.size()==0){
			result--;
		}
		if(stories.size()==0){
			result--;
		}
		return result;
	}

	@Override
	public int getCountForSection(int section) {
		// Topics always get one extra footer row, while users and stories get one only when more
		// exist. For example, 3 users with hasMoreUsers true give 4 rows, the last being
		// show-more.
		return section == topicSection ? topics.size()+1
				: (section == userSection && users.size()!=0)? (hasMoreUsers ? users.size()+1 : users.size())
						: hasMoreStories?stories.size()+1:stories.size();
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// Headers reuse the list item layout, recoloured as a header, with the topic flag icon
		// hidden.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_list_item, null);
		}
		convertView
				.setBackgroundColor(context.getResources().getColor(
						R.color.appcontent_bg_color));
		TextView sectionTitle = (TextView) convertView
				.findViewById(R.id.search_normal_name);
		sectionTitle.setText(getSectionTitle(section));
		sectionTitle.setTextColor(context.getResources().getColor(
				R.color.search_sectionheader_text_color));
		ImageView topicFlag = (ImageView) convertView
				.findViewById(R.id.search_topic_flag);
		topicFlag.setVisibility(View.GONE);
		return convertView;
	}

	private String getSectionTitle(int section) {
		// The user section is titled with the app name string; any section that is neither topics
		// nor a populated user section is titled as related stories.
		return section == topicSection ? context.getString(R.string.topic)
				: section == userSection && users.size()!=0 ? context
						.getString(R.string.app_name) :
						context.getString(R.string.related_story);
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		// Only the story section mixes row kinds: its footer at position stories.size() is a text
		// row, and every other story position is a full story row.
		if (section == topicSection) {
			return getChildView(section, position, convertView);
		} else if (section == userSection && users.size()!=0) {
			return getChildView(section, position, convertView);
		} else {
			if(position == stories.size()){
				return getChildView(section, position, convertView);
			} else {
				return getStoryView(position, convertView);
			}
		}
	}

	/**
	 * Inflates a text row and stores the holder as its tag, which getChildView reads back when
	 * recycling.
	 */
	public View createHolderView(ItemViewHolder holder) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.search_list_item, null);
		holder.icon = (ImageView) convertView.findViewById(R.id.search_topic_flag);
		holder.title =  (TextView) convertView.findViewById(R.id.search_normal_name);
		convertView.setTag(holder);		
		return convertView;
	}
	
	private void bindHolder(ItemViewHolder holder, Object obj, int contentType){
		// Reset to left because footer binding centres the text and rows are recycled.
		holder.title.setGravity(Gravity.LEFT);
		// The test matches exact runtime classes. Footer calls pass a String label, which fails
		// both tests and is bound by contentType instead; the label text itself is never
		// displayed.
		if(obj.getClass()==RSTTopic.class){
			holder.icon.setVisibility(View.VISIBLE);
			holder.title.setTextColor(context.getResources().getColor(
					R.color.search_listitem_text_color_normal));
			holder.title.setText(((RSTTopic)obj).getTopicName());
		} else if(obj.getClass()==UNIUser.class){
			holder.icon.setVisibility(View.GONE);
			holder.title.setTextColor(context.getResources().getColor(
					R.color.search_listitem_text_color_normal));
			holder.title.setText(((UNIUser)obj).getUserName());
		} else if (emptyHintType == contentType) {
			holder.icon.setVisibility(View.GONE);
			holder.title.setGravity(Gravity.CENTER_HORIZONTAL);
			holder.title.setTextColor(context.getResources().getColor(R.color.search_lastitem_text_color));
			// With no topics at all the hint says none were found; otherwise it says none of
			// interest were found.
			if(topics.size()==0) {
				holder.title.setText(context.getString(R.string.no_topic_found_hint));
			} else {
				holder.title.setText(context.getString(R.string.no_interested_topic_found_hint));
			}
		} else if (showMoreType == contentType) {
			holder.icon.setVisibility(View.GONE);
			holder.title.setTextColor(context.getResources().getColor(R.color.search_lastitem_text_color));
			holder.title.setText(context.getString(R.string.show_more_hint));
			holder.title.setGravity(Gravity.CENTER_HORIZONTAL);
		}		
	}

	private View getChildView(int section, int position, View convertView) {
		// A fresh holder and view are made whenever the recycled view may be a story row: in the
		// story section at index 2, in section 1 when there are no users, or when the tag is a
		// StoryHolder.
		ItemViewHolder titleHolder = null;
		if(convertView == null) {
			titleHolder = new ItemViewHolder();
			convertView = createHolderView(titleHolder);
		}else if(section == storySection) {
			titleHolder = new ItemViewHolder();
			convertView = createHolderView(titleHolder);
		} else if(section==userSection) {
			if(users.size()==0){
				titleHolder = new ItemViewHolder();
				convertView = createHolderView(titleHolder);
			} else {
				// a recycled story row cannot be reused as a text row
				if(convertView.getTag().getClass()== StoryHolder.class){
					titleHolder = new ItemViewHolder();
					convertView = createHolderView(titleHolder);
				} else {
					titleHolder = (ItemViewHolder) convertView.getTag();
				}
			}
		} else {
			// Topic rows reuse the recycled view's holder directly.
			titleHolder = (ItemViewHolder) convertView.getTag();
		}

		if (section == topicSection) {
			// The topic footer shows show-more when hasMoreTopics is set and the empty hint
			// otherwise.
			if(topics.size()==position){
				if(!hasMoreTopics){
					bindHolder(titleHolder, "no_topic_found_hint", emptyHintType);
				}else{
					bindHolder(titleHolder, "show_more_hint", showMoreType);
				}
			} else {
				bindHolder(titleHolder, topics.get(position), 0);
			}
		} else if(section==userSection && users.size()!=0){
			if(users.size()==position){
				bindHolder(titleHolder, "show_more", showMoreType);
			}else{
				bindHolder(titleHolder, users.get(position), 0);
			}
		} else {
			// getItemView sends only the story footer here, so the story section always binds
			// show-more.
			bindHolder(titleHolder, "show_more", showMoreType);
		}
		return convertView;
	}

	private View getStoryView(int position, View convertView) {
		// StoryRowAdapter.createView returns a view whose tag is a StoryHolder, which bindRow
		// fills from this story.
		RSTStory story = (RSTStory) stories.get(position);
		convertView = StoryRowAdapter.createView(context, convertView);
		StoryHolder holder = (StoryHolder) convertView.getTag();
		StoryRowAdapter.bindRow(context, holder, story);
		return convertView;
	}
}
