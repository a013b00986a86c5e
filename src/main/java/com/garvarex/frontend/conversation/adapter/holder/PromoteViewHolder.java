/*
 * Holds the time and content views of a promote row, filled by PromoteMessageBinder.
 */
package com.garvarex.frontend.conversation.adapter.holder;

import android.widget.TextView;

public final class PromoteViewHolder {
	TextView createTime;
	TextView content;
}
