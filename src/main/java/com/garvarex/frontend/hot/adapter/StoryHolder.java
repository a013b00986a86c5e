package com.garvarex.frontend.hot.adapter;

import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fields are package-private, so only classes in this package can assign these subviews.
 */
public class StoryHolder {
    LinearLayout root;
    TextView titleLabel;
    TextView summaryLabel;
    ImageView thumbnail;
    ViewGroup imageContainer;

    TextView storyTimeLabel;
    TextView commentCount;

    LinearLayout footer;
    TextView footerLabel;
    ImageButton moreButton;
    TextView username;

}
