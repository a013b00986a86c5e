/*
 * Holds the location row views found once at inflation. They are filled by LocationMessageBinder,
 * and a view absent from the layout stays null.
 */
package com.garvarex.frontend.conversation.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LocationViewHolder {
	TextView screenName, createTime;
	View timeFrame;
	ImageView thumbnail;
	View customView;
	ProgressBar uploadIndicator;
	ImageView uploadFailedMarker;

	TextView roughInfo, detailInfo;
}
