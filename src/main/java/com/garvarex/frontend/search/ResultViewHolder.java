/*
 * Caches a topic or user row's flag icon and name views.
 */
package com.garvarex.frontend.search;

import android.widget.ImageView;
import android.widget.TextView;

public class ResultViewHolder {
    ImageView flagView;
    TextView nameView;
}
