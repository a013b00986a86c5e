/*
 * Caches the child views of one comment row so binding needs no repeated lookups;
 * CommentItemBinder fills these package-private fields.
 */
package com.garvarex.frontend.notification.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garvarex.widget.GroupFlexibleView;

public final class CommentItemHolder
{
	View itemView;
	TextView storyText;
	GroupFlexibleView commentView;
	TextView moreText;
	SimpleDraweeView videoImage;
	FrameLayout videoContainer;
}
