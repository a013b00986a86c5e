/*
 * Holds a text message row's child views, looked up once at inflation so each bind skips repeated
 * findViewById calls.
 */
package com.garvarex.frontend.conversation.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class TextMessageViewHolder {

	TextView screenNameView;
	TextView createTimeView;
	View timeFrameLayout;
	TextView contentView;
	View customView;
	ProgressBar uploadIndicator;
	ImageView uploadFailedMarker;
}
