/*
 * Inflates or reuses a comment row and fills it from an RSTComment. A recycled view is reused only
 * if its id is R.id.story_comment_adapter, so the tag is known to be a CommentHolder. Binding sets
 * the name, the reply-to section, the time and the rich content, and attaches click listeners.
 */
package com.garvarex.frontend.hot.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mivarex.uniuni.R;
import com.garvarex.model.emoji.EmojiParser;
import com.garvarex.model.topic.RSTComment;
import com.garvarex.model.utils.PrettyDateUtils;
import com.garvarex.model.utils.RichTextUtils;

public class CommentRowHelper {
    public static View createCommentView(Context context, View convertView) {
        if (convertView != null && convertView.getId() == R.id.story_comment_adapter) {
            return convertView;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(R.layout.story_comment_adapter, null);

        CommentHolder holder = new CommentHolder();
        holder.container = convertView.findViewById(R.id.story_comment_adapter);
        holder.usernameLabel = (TextView) convertView.findViewById(R.id
                .story_comment_username);
        holder.replyLabel = (TextView) convertView.findViewById(R.id.reply_label);
        holder.parentUsernameLabel = (TextView) convertView.findViewById(R.id.parent_username_label);
        holder.timeLabel = (TextView) convertView.findViewById(R.id.story_comment_time);
        holder.contentLabel = (TextView) convertView.findViewById(R.id
                .story_comment_content);
        convertView.setTag(holder);

        return convertView;
    }

    public static void bindComment(Context context, CommentHolder holder, RSTComment cmt,
                                   CommentActionListener listener) {
        // If holder or comment is null, nothing is bound, so a recycled view keeps its previous
        // comment's text and listeners.
        if (holder == null || cmt == null) {
            return;
        }

        holder.usernameLabel.setText(cmt.getShowName());

        // The reply label and parent name show only when the parent name is not empty; otherwise
        // both are GONE, so a recycled row does not keep a stale reply line.
        if (!TextUtils.isEmpty(cmt.getParentName())) {
            holder.replyLabel.setVisibility(View.VISIBLE);
            holder.parentUsernameLabel.setVisibility(View.VISIBLE);
            holder.parentUsernameLabel.setText(cmt.getParentName());
        } else {
            holder.replyLabel.setVisibility(View.GONE);
            holder.parentUsernameLabel.setVisibility(View.GONE);
        }

        holder.timeLabel.setText(PrettyDateUtils.storyTime(
                context, cmt.getCreateAt()));

        // Links are added first, then underlines are stripped, then emoji are converted. The cast
        // needs addLinksHtmlAware to return a Spannable.
        Spannable html = (Spannable) RichTextUtils.addLinksHtmlAware(cmt
                .getContent());
        html = RichTextUtils.stripUnderlines(context, html);
        SpannableStringBuilder str = EmojiParser.getInstance(context)
                .convertToHtml(html, context);

        holder.contentLabel.setText(str);
        // Without LinkMovementMethod the link spans in the text would not respond to taps.
        holder.contentLabel.setMovementMethod(LinkMovementMethod.getInstance());

        // New listener objects are made on every bind and replace the ones from the view's
        // previous comment.
        holder.contentLabel.setOnLongClickListener(new CommentLongClickListener(listener, holder, cmt));
        holder.container.setOnClickListener(new CommentClickListener(listener, holder, cmt));
        holder.usernameLabel.setOnClickListener(new UserCardClickListener(context, cmt));
    }
}
