package com.garvarex.frontend.main;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one text row in the search list: the topic flag and the title.
 */
class ItemViewHolder {
	ImageView icon;
	TextView title;
}
