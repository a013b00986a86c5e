/*
 * Callback given the image view of a composite image row that was tapped.
 */
package com.garvarex.frontend.setting.adapter;

import android.widget.ImageView;

public interface ImageClickListener {
  public abstract void onImageClick(ImageView imageView);
}
