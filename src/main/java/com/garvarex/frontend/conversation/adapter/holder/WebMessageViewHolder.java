/*
 * Holds a link message row's child views, including the network thumbnail, title and brief, so
 * WebMessageViews binds them without repeated lookups.
 */
package com.garvarex.frontend.conversation.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvarex.widget.NetworkImageView;

public class WebMessageViewHolder {

	TextView screenNameView;
	TextView createTimeView;
	View timeFrameLayout;
	View customView;
	NetworkImageView thumbnailView;
	TextView titleView;
	TextView briefView;
	ProgressBar uploadIndicator;
	ImageView uploadFailedMarker;
}
