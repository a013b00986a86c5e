/*
 * Holds the views of a recommended-topic row, stored as that row's tag.
 */
package com.garvarex.frontend.hot.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class RecommendRowHolder {
    LinearLayout container;
    TextView usernameLabel;
    TextView timeLabel;
    TextView markedLabel;
    TextView contentLabel;
}
