package com.garvarex.frontend.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views cached on the row's tag, so findViewById runs once per inflated row.
 */
public class TopicRowHolder {
    // views of one all_topics_row item
    ImageView flagView;
    View readFlagBg;
    TextView nameView;
}
