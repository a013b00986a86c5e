/*
 * Holds the photo row views found once at inflation. They are filled by PhotoMessageBinder, with
 * missing views left null.
 */
package com.garvarex.frontend.conversation.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvarex.widget.NetworkImageView;

public class PhotoViewHolder {
	TextView screenName, createTime;
	View timeFrame;
	NetworkImageView thumbnail;
	View customView;
	ProgressBar uploadIndicator;
	ImageView uploadFailedMarker;

}
