/*
 * Holds the three views of a picker grid cell so that bindItem can update them without new
 * lookups.
 */
package com.garvarex.frontend.story.image;

import android.widget.ImageView;
import android.widget.TextView;

import com.garvarex.widget.NetworkImageView;

public  class ViewHolder {
		 NetworkImageView photo;
		 ImageView frontView;
		 TextView loadingView;
	}
