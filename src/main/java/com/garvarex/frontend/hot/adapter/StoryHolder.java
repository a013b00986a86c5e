/*
 * Groups the views of a story row: user and topic names, content, picture flag, time, like and
 * comment counts, like button, and footer.
 */
package com.garvarex.frontend.hot.adapter;

import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StoryHolder {
    LinearLayout root;
    TextView commentCountLabel;
    TextView userNameLabel;
    ImageView pictureFlag;
    ViewGroup contentGroup;

    TextView likeCountLabel;
    TextView timeLabel;

    LinearLayout footer;
    TextView footerLabel;
    ImageButton likeButton;
    TextView topicNameLabel;

}
