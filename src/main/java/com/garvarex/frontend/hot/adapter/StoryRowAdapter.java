/*
 * Builds and binds list rows that each show one story. createView inflates a row, nests a content
 * row inside its content group and tags both with view holders. bindRank, bindRow and bindStory
 * then fill those holders from a story, so binding needs a view made by createView. bindStory also
 * attaches the topic, user, picture-flag, row, label and like listeners. updateLike is the shared
 * path that changes a story's like count and state, saves it and broadcasts the updated story.
 */
package com.garvarex.frontend.hot.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mivarex.uniuni.R;
import com.garvarex.frontend.hot.DetailStoryActivity;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.topic.RSTVideoStory;
import com.garvarex.model.utils.ImageUtil;
import com.garvarex.model.utils.PrettyDateUtils;
import com.garvarex.model.utils.UIUtilities;

import java.util.ArrayList;

/**
 * Creates and binds list rows showing a story.
 * 
 */
public class StoryRowAdapter
{
    /**
     * Looks up the content row's views and stores the holder as the tag of the view passed in,
     * which bindStory later reads back from the content group.
     */
    private static StoryHeaderHolder createContentHolder(View convertView) {
        StoryHeaderHolder holder = new StoryHeaderHolder();
        holder.contentLabel = (TextView) convertView.findViewById(R.id.story_content_label);
        holder.mediaThumbnail = (SimpleDraweeView) convertView.findViewById(R.id.topic_video_image);
        holder.videoOverlay = (TextView)convertView.findViewById(R.id.video_image_live_overlay);
        holder.contentContainer = (FrameLayout) convertView.findViewById(R.id.topic_video_image_container);
        convertView.setTag(holder);
        return holder;
    }

    /**
     * Reuses a recycled view only when its tag is a StoryHolder; a null view or any other view,
     * such as a comment-count row, gets a new inflation.
     */
    public static View createView(Context context, View convertView) {
        if (convertView != null && convertView.getTag() instanceof StoryHolder )
            return convertView;

        convertView = LayoutInflater.from(context).inflate(R.layout.story_row, null);

        StoryHolder storyHolder = new StoryHolder();

        storyHolder.topicNameLabel = (TextView)convertView.findViewById(R.id.topic_name_label);
        storyHolder.root         = (LinearLayout)convertView.findViewById(R.id.story_container_layout);
        storyHolder.contentGroup = (ViewGroup)convertView.findViewById(R.id.content_group);
        storyHolder.likeButton = (ImageButton)convertView.findViewById(R.id.heat_imagebutton);
        storyHolder.timeLabel = (TextView)convertView.findViewById(R.id.created_label);
        storyHolder.pictureFlag = (ImageView)convertView.findViewById(R.id.picture_flag);
        storyHolder.commentCountLabel = (TextView)convertView.findViewById(R.id.comment_number_label);
        storyHolder.userNameLabel = (TextView)convertView.findViewById(R.id.user_name_label);
        storyHolder.likeCountLabel = (TextView)convertView.findViewById(R.id.like_count_label);
        storyHolder.footer = (LinearLayout)convertView.findViewById(R.id.rank_view_layout);
        storyHolder.footerLabel = (TextView)convertView.findViewById(R.id.rank_label);

        // Inflate the story content row into the content group.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View contentRowView = layoutInflater.inflate(R.layout.story_content_row, null);

        // The content row goes inside the content group, and the group, not the content row, gets
        // the StoryHeaderHolder tag; findViewById on the group still reaches the content row's
        // views.
        storyHolder.contentGroup.addView(contentRowView);

        // Tag the content group with its own view holder.
        createContentHolder(storyHolder.contentGroup);

        // The outer row is tagged with the StoryHolder, which is how createView recognizes the
        // view for reuse.
        convertView.setTag(storyHolder);

        return convertView;
    }

    /**
     * Shows the rank footer with the rank as its text, then binds the rest of the row; for rank 3
     * the footer label reads 3.
     */
    public static void bindRank(Context context, StoryHolder holder, RSTStory storyInfo, int rank)
    {
        holder.footer.setVisibility(View.VISIBLE);
        holder.footerLabel.setVisibility(View.VISIBLE);

        holder.footerLabel.setText(String.valueOf(rank));
        bindRow(context, holder, storyInfo);
    }

    /**
     * Binds the story, then overrides the topic name color that bindStory set and makes the topic
     * name open the topic screen.
     */
    public static void bindRow(Context context, StoryHolder holder, RSTStory storyInfo)
    {
        final Resources resources = context.getResources();
        bindStory(context, holder, storyInfo);
        holder.topicNameLabel.setTextColor(resources.getColor(
                R.color.topic_topic_title_text_color_normal));
        holder.topicNameLabel.setOnClickListener(new TopicClickListener(storyInfo, context));
    }

    /**
     * Picks the content text. Hidden takes priority over reported, and each wraps the text in its
     * own format string; otherwise the raw text is returned.
     */
    private static String buildContentText(Context context, RSTStory storyInfo) {
        if (storyInfo.isHidden())
            return String.format(context.getString(R.string.hidden_story_content_format),
                    storyInfo.getTextContent());
        else if (storyInfo.isReported())
            return String.format(context.getString(R.string.reported_story_content_format),
                    storyInfo.getTextContent());
        else
            return storyInfo.getTextContent();
    }

    /**
     * Fills every part of the row from the story. Content, media, picture flag, click and like
     * setup run only when the content group carries the StoryHeaderHolder tag that createView
     * sets.
     */
    public static void bindStory(Context context, StoryHolder holder, RSTStory storyInfo) {
        final Resources resources = context.getResources();
        holder.root.setBackgroundResource(R.drawable.topic_row_select_bg);

        holder.topicNameLabel.setText("#" + storyInfo.getTopic().getTopicName());
        holder.timeLabel.setText(PrettyDateUtils.storyTime(context, storyInfo.getCreated()));
        holder.topicNameLabel.setTextColor(resources.getColor(R.color.story_note_text_color_normal));

        holder.commentCountLabel.setText(String.valueOf(storyInfo.getComments()));
        holder.likeCountLabel.setText(String.valueOf(storyInfo.getLikes()));

        // Anonymous stories show a placeholder instead of the user name.
        String userName = storyInfo.isAnonymous() ?
                context.getResources().getString(R.string.anonymous_response)
                : storyInfo.getUser().getUserName();
        holder.userNameLabel.setText("@" + userName);
        holder.userNameLabel.setTextColor(resources.getColor(R.color.topic_topic_title_text_color_normal));

        // Make background invisible
        if(UIUtilities.hasJellyBeanApi()) {
            // setBackground needs API 16, so older versions use setBackgroundDrawable to clear the
            // background.
            holder.userNameLabel.setBackground(null);
        }else{
            holder.userNameLabel.setBackgroundDrawable(null);
        }

        if (holder.userNameLabel != null)
        	holder.userNameLabel.setOnClickListener(
        			new UserClickListener(context, storyInfo));

        StoryHeaderHolder contentHolder = (StoryHeaderHolder) holder.contentGroup.getTag();
        if (contentHolder != null) {
            // If the content is empty then hide the description textview.
            if (TextUtils.isEmpty(storyInfo.getTextContent()) &&
                    storyInfo.getImageUrls().size() == 0) {
                // The label is hidden only when there is neither text nor an image; a story with
                // images but no text still shows it.
                contentHolder.contentLabel.setVisibility(View.GONE);
            } else {
                contentHolder.contentLabel.setVisibility(View.VISIBLE);
                contentHolder.contentLabel.setMaxLines(8);
                contentHolder.contentLabel.setEllipsize(TextUtils.TruncateAt.END);
                contentHolder.contentLabel.setText(buildContentText(context, storyInfo));
            }

            // Video stories show the thumbnail container even with no image URLs, using
            // thumbnailUrlForDisplay as the thumbnail source.
            if (storyInfo instanceof RSTVideoStory || !storyInfo.getImageUrls().isEmpty()) {
                // Hide the picture flag while the image itself is shown.
                holder.pictureFlag.setVisibility(View.GONE);
                contentHolder.contentContainer.setVisibility(View.VISIBLE);
                // Load the small resolution thumbnail.
                String url = ImageUtil.imageUrlWithResolutionLevel(
                        storyInfo.thumbnailUrlForDisplay(),
                        ImageUtil.EImageResolutionLevel.EImageResolutionLevel_Small);
                // A null URL from the resolution helper clears the image with Uri.EMPTY instead of
                // calling Uri.parse on null.
                contentHolder.mediaThumbnail.setImageURI(url != null ? Uri.parse(url) : Uri.EMPTY);
                // Show the overlay on the image only for video stories.
                contentHolder.videoOverlay.setVisibility(
                        storyInfo instanceof RSTVideoStory ? View.VISIBLE : View.GONE);
            } else {
                // Collapse content container and clear images.
                contentHolder.contentContainer.setVisibility(View.GONE);
                // Clearing the image keeps a recycled row from showing the previous story's
                // thumbnail.
                contentHolder.mediaThumbnail.setImageURI(Uri.EMPTY);
            }

            // Show/hide thumbnail "photo flag" icon.
            if (!(storyInfo instanceof RSTVideoStory)) {
                // For a non-video story with images, the flag hidden above is shown again here
                // when the first URL is non-empty, so a photo story ends with both the thumbnail
                // and the flag visible. Video stories skip this block and keep the flag hidden.
                if (storyInfo.getImageUrls().size() > 0) {
                    ArrayList<String> imgUrlList = storyInfo.getImageUrls();
                    String firstImageUrl = "";
                    if (imgUrlList.size() > 0)
                    	firstImageUrl = imgUrlList.get(0);

                    if (!TextUtils.isEmpty(firstImageUrl)) {
                        holder.pictureFlag.setVisibility(View.VISIBLE);
                        holder.pictureFlag.setOnClickListener(
                                new ImageClickListener(storyInfo, context));
                    }
                } else {
                    holder.pictureFlag.setVisibility(View.GONE);
                }
            }

            // Attach click handler for launching story details view.
            holder.root.setOnClickListener(new StoryClickListener(context, storyInfo));
            contentHolder.contentLabel.setOnClickListener(new StoryLabelClickListener(context, storyInfo));

            // Set up "like" button
            if (!storyInfo.isHidden() && !storyInfo.isReported()) {
	            // Three like states are checked in order: the story's own liked flag, then the
	            // saved preference, then not liked. Only the preference case adds one to the shown
	            // count, so a story holding 4 likes with only a saved like shows 5.
	            if (storyInfo.isLiked()) {
                    holder.likeButton.setImageDrawable(resources.getDrawable(R.drawable.story_like_highlighted));
                }
                else if (RSTStory.isStoryLiked(storyInfo.getTopic().getTopicId(),
                                               storyInfo.getStoryId())) {
                    // bring the like state up to date with the saved
                    // preferences.
                    holder.likeCountLabel.setText(String.valueOf(storyInfo.getLikes() + 1));
                    holder.likeButton.setImageDrawable(resources.getDrawable(R.drawable.story_like_highlighted));
                }
                else {
                    holder.likeButton.setImageDrawable(resources.getDrawable(R.drawable.story_like_normal));
                }
	            // The listener keeps this holder so that a click can update the count label and
	            // icon in place.
	            holder.likeButton.setOnClickListener(new LikeClickListener(storyInfo, holder, context));
            }
            else {
            	// Show disabled icon if story is reported/hidden.
                holder.likeButton.setImageDrawable(resources.getDrawable(R.drawable.story_like_disabled));
                // Removing the listener makes clicks on the disabled icon do nothing, and keeps a
                // recycled row from keeping an earlier story's like listener.
                holder.likeButton.setOnClickListener(null);
            }

            com.garvarex.widget.StoryTextHelper.applyStoryText(context, contentHolder.contentLabel, storyInfo);
        }
    }

    /**
     * Updates the story's like count and like state and notifies listeners.
     * @param context used to broadcast the updated story
     * @param storyInfo what is getting liked
     * @param liked true if the story should be "liked"
     */
    public static void updateLike(Context context, RSTStory storyInfo, boolean liked) {
        // A null story does nothing: no count change, no saved state and no broadcast.
        if (storyInfo != null) {
            // Each call moves the count by one whatever the current state, so a like from 7 gives
            // 8, and a later unlike brings it back to 7.
            if (liked)
                storyInfo.setLikes(storyInfo.getLikes() + 1);
            else
                storyInfo.setLikes(storyInfo.getLikes() - 1);
            // The story's flag, the saved preference keyed by topic and story id, and the
            // broadcast are all updated, so a later bind sees the new state through either isLiked
            // or isStoryLiked.
            storyInfo.setLiked(liked);

            // Set tracking preference
            RSTStory.setStoryLiked(storyInfo.getTopic().getTopicId(),
                                   storyInfo.getStoryId(), liked);

            // Notify listeners
            DetailStoryActivity.broadcastStoryUpdate(context, storyInfo);
        }
    }

}
