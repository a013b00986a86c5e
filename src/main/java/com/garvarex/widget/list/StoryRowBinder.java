/*
 * Creates and fills list rows for a story. createView inflates the row and stores the content
 * group's margin-adjusted layout params in its tag. bindView picks a display state, swaps the
 * content group's child to match, then fills author, time, comment count and topic. Only normally
 * displayed stories go on to get rich text, the like count and button, and the first image. The
 * click listeners created here hold this binder, so they read the CommentActionListener from
 * setListener at click time.
 */
package com.garvarex.widget.list;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.hot.adapter.CommentActionListener;
import com.garvarex.model.emoji.EmojiParser;
import com.garvarex.model.preference.UserPreference;
import com.garvarex.model.topic.RSTStory;
import com.garvarex.model.utils.CommonUtils;
import com.garvarex.model.utils.PrettyDateUtils;
import com.garvarex.model.utils.RichTextUtils;
import com.garvarex.model.utils.UIUtilities;
import com.garvarex.widget.StoryTextHelper;
import com.garvarex.widget.binding.ViewFactory;
import com.garvarex.widget.binding.ViewHelper;

import java.util.ArrayList;

public class StoryRowBinder implements ViewFactory{
  /**
   * Read at click time by ImageClickListener and the video listeners, which ignore the click while
   * it is null.
   */
  CommentActionListener listener;
  public StoryRowBinder() {
  }

  public void setListener(CommentActionListener listener) {
    this.listener = listener;
  }

  @Override
  public void bindView(Object data, final View storyRow) {
    // Rows bound with anything other than an RSTStory are left untouched.
    if (!(data instanceof RSTStory)) {
      return;
    }
    RSTStory storyData = (RSTStory) data;

    final Context context = storyRow.getContext();

    // The state must be applied first: it replaces the content group's child, and the
    // story_content_label lookup below must find the newly inflated view.
    StoryDisplayState displayState = resolveDisplayState(context, storyData);
    applyDisplayState(context, storyRow, displayState);

    TextView userNameLabel = CommonUtils.safeCast(TextView.class, storyRow.findViewById(R.id.user_name_label));
    TextView topicNameLabel = (TextView) storyRow.findViewById(R.id.topic_name_label);
    ImageButton likeButton = (ImageButton) storyRow.findViewById(R.id.heat_imagebutton);

    ViewHelper.setTextOrHide(userNameLabel,
        storyData.isAnonymous() ? context.getString(R.string.anonymous_response) : storyData.getUser().getUserName() + "", View.GONE);
    ViewHelper.setTextById(storyRow, R.id.created_label, PrettyDateUtils.storyTime(context, storyData.getCreated()), 13);
    ViewHelper.setTextById(storyRow, R.id.comment_number_label, String.valueOf(storyData.getComments()), 13);
    ViewHelper.setTextOrHide(topicNameLabel, storyData.getTopic().getTopicName() + "", 13);
    // The like button shows only for normal content; mosaic and blocked rows hide it.
    ViewHelper.setVisibleOr(likeButton, displayState == StoryDisplayState.kNormalContent, View.GONE);
    // Hidden for plain stories; VideoStoryBinder shows it again after this call.
    ViewHelper.setVisibilityById(storyRow, R.id.playable_hint_image, false, View.GONE);

    // Author and topic clicks are wired for every display state, because this happens before the
    // early return below.
    if (userNameLabel != null) {
      userNameLabel.setOnClickListener(new UserCardClickListener(this, context, storyData));
    }

    if (topicNameLabel != null) {
      topicNameLabel.setOnClickListener(new TopicClickListener(this, storyData, context));
    }

    // Mosaic and blocked rows stop here, so their content, like count and image are not bound.
    if (displayState != StoryDisplayState.kNormalContent) {
      return;
    }

    SpannableStringBuilder text = null;
    String StoryText = storyData.getTextContent();
    // Non-empty text gets clickable links, loses link underlines and has its emoji converted;
    // empty text leaves text null, so the label is hidden.
    if (!TextUtils.isEmpty(StoryText)) {
      Spannable content = RichTextUtils.addHtmlLinksPropert(context, StoryText);
      content = RichTextUtils.stripUnderlines(context, content);
      text = EmojiParser.getInstance(context).convertToHtml(content, context);
    }

    TextView contentlabel = (TextView) storyRow.findViewById(R.id.story_content_label);
    ViewHelper.setTextOrHide(contentlabel, text, View.GONE);

    String likeCount = String.valueOf(storyData.getLikes());
    boolean isLiked = storyData.isLiked();

    // 本地已记录点赞但故事数据尚未更新
    if (!isLiked && RSTStory.isStoryLiked(storyData.getTopic().getTopicId(), storyData.getStoryId())) {
      // The data says not liked but the local record says liked, so the count is raised by one (4
      // shows as 5) and the icon is highlighted.
      likeCount = String.valueOf(storyData.getLikes() + 1);
      isLiked = true;
    }

    final TextView likeCountLabel = (TextView) storyRow.findViewById(R.id.like_count_label);
    ViewHelper.setTextOrHide(likeCountLabel, likeCount, 13);
    ViewHelper.setImageOrHide(likeButton,
        context.getResources().getDrawable(isLiked ? R.drawable.story_like_highlighted : R.drawable.story_like_normal), 13);
    // A new listener replaces any left on a recycled row and is tied to this row's story, label
    // and button.
    likeButton.setOnClickListener(new LikeClickListener(this, storyData, likeCountLabel, likeButton, context));
    StoryTextHelper.applyStoryText(context, contentlabel, storyData);

    com.garvarex.widget.NetworkImageView image = (com.garvarex.widget.NetworkImageView) storyRow.findViewById(R.id.story_imageview);
    ArrayList<String> urls = storyData.getImageUrls();
    String url = urls.size() > 0 ? urls.get(0) : "";
    // Only a non-empty first URL shows the image: its height is set to the portrait screen width,
    // and it loads from the thumbnail URL.
    if (!TextUtils.isEmpty(url)) {
      UIUtilities.setLayoutHeight(image, UIUtilities.portaitScreenWidthPixels(context));
      image.setScaleType(ImageView.ScaleType.CENTER);
      image.setVisibility(View.VISIBLE);
      image.loadStoryImageCentered(RSTStory.thumbnailUrl(url), storyData.getTopic().getTopicId(), storyData.getStoryId());
      image.setOnClickListener(new ImageClickListener(this, storyData));
    }
  }

  /**
   * Hidden or locally mosaicked stories take priority over blocked ones. The mosaic key joins the
   * ids as text, so topic 12 and story 345 give "12345".
   */
  private StoryDisplayState resolveDisplayState(Context context, RSTStory storyData) {
    boolean mosaic = UserPreference.getMosaicStory(context, String.valueOf(storyData.getTopic().getTopicId()) + String.valueOf(storyData.getStoryId()));
    return storyData.isHidden() || mosaic ? StoryDisplayState.kMosaic :
        (storyData.isBlocked() ? StoryDisplayState.kBlocked : StoryDisplayState.kNormalContent);
  }

  /**
   * Any previous child of the content group is removed, a layout for the state is inflated, and it
   * is added at the end.
   */
  private void applyDisplayState(Context context, View storyRow, StoryDisplayState displayState) {
    ViewGroup contentGroup = CommonUtils.safeCast(ViewGroup.class, storyRow.findViewById(R.id.content_group));
    contentGroup.removeAllViews();
    View content = null;
    switch (displayState) {
      case kMosaic:
        content = LayoutInflater.from(context).inflate(R.layout.mosaic_story_row, contentGroup, false);  //mosaic
        // Mosaic and blocked rows hide the topic, like count, comment count and comment icon, and
        // center the content group.
        hideMetaRows(storyRow, contentGroup);
        break;
      case kBlocked:
        content = LayoutInflater.from(context).inflate(R.layout.blocked_story_row, contentGroup, false);  //blocked story
        hideMetaRows(storyRow, contentGroup);
        break;
      case kNormalContent:
        content = LayoutInflater.from(context).inflate(R.layout.detail_story_content, contentGroup, false);
        TextView contentLabel = (TextView) content.findViewById(R.id.story_content_label);
        if (contentLabel != null) {
          // Lets the links added in bindView respond to taps.
          contentLabel.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // A recycled row may come from a hidden or blocked story: undo hideMetaRows.
        ViewHelper.setVisibilityById(storyRow, R.id.comment_image, true, View.GONE);
        // Restores the params createView stored in the tag, replacing the centered params that
        // hideMetaRows may have left on a recycled row.
        contentGroup.setLayoutParams((ViewGroup.LayoutParams) contentGroup.getTag());
        break;
    }
    contentGroup.addView(content);
  }

  /**
   * Replaces the content group's layout params, so the normal case must restore them from the tag.
   */
  private void hideMetaRows(View storyRow, ViewGroup contentGroup) {
    ViewHelper.setVisibilityById(storyRow, R.id.topic_name_label, false, View.GONE);
    ViewHelper.setVisibilityById(storyRow, R.id.like_count_label, false, View.GONE);
    ViewHelper.setVisibilityById(storyRow, R.id.comment_number_label, false, View.GONE);
    ViewHelper.setVisibilityById(storyRow, R.id.comment_image, false, View.GONE);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    contentGroup.setLayoutParams(params);
  }

  @Override
  public View createView(Context context) {
    // Inflated without a parent, so the list supplies the layout params when it attaches the row.
    View view = LayoutInflater.from(context).inflate(R.layout.story_row, null);
    UIUtilities.setLayoutHeight(view.findViewById(R.id.separator_view), 1);
    ViewGroup.MarginLayoutParams contentGroupLayout = CommonUtils.safeCast(ViewGroup.MarginLayoutParams.class, CommonUtils.safeCast(ViewGroup.class,view.findViewById(R.id.content_group)).getLayoutParams());
    if (contentGroupLayout != null) {
      // The margin is added to the params object itself, and that object is stored in the tag;
      // applyDisplayState later reapplies the same object for normal rows.
      contentGroupLayout.bottomMargin += UIUtilities.getPixelValue(context, 18);
      view.findViewById(R.id.content_group).setTag(contentGroupLayout);
    }
    return view;
  }
}
