/*
 * Relays each image pick or removal to the activity first, then clears the adapter's selection, so
 * the activity handles the URI before the picker state is reset.
 */
package com.garvarex.frontend.location;

import android.net.Uri;

import com.garvarex.frontend.story.image.ImageSelectionListener;
import com.garvarex.frontend.story.image.StoryImageAdapter;

class ImagePickedListener implements ImageSelectionListener {
  ImagePickedListener(HotspotActivity activity, StoryImageAdapter picker) {
    this.activity = activity;
    this.picker = picker;
  }

  @Override
  public void onImageSelected(Uri uri, boolean remove) {
    activity.onImagePicked(uri, remove);
    picker.clearSelection();
  }

  final HotspotActivity activity;
  final StoryImageAdapter picker;
}
