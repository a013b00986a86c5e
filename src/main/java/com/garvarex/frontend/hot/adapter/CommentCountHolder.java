/*
 * Caches the two label views of a comment-count row for bind.
 */
package com.garvarex.frontend.hot.adapter;

import android.widget.TextView;

public final class CommentCountHolder 
{
	TextView detailText;
	
	TextView markText;
}
