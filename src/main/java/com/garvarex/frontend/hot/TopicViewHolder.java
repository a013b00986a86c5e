/*
 * Holds the row views that TopicListAdapter looks up once per inflated row and stores in that
 * row's tag.
 */
package com.garvarex.frontend.hot;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class TopicViewHolder {

    public TopicViewHolder() {
    }

    ImageView flagView;
    TextView nameLabel;
    View readFlagBackground;
    ImageView disclosureIndicator;
}
