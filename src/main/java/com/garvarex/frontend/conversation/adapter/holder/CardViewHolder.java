/*
 * Holds the card row views found once at inflation. The package-private fields are filled by
 * CardMessageBinder, and any view missing from the layout is left null.
 */
package com.garvarex.frontend.conversation.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvarex.widget.NetworkImageView;

public class CardViewHolder {
	TextView screenName, createTime;
	View timeFrame;
	NetworkImageView thumbnail;
	View customView;
	TextView cardTitle, cardDetail;
	ProgressBar uploadIndicator;
	ImageView uploadFailedMarker;

}
