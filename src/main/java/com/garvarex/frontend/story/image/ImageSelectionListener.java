/*
 * Told which image URI was picked and whether the gallery grid supplied it.
 */
package com.garvarex.frontend.story.image;

import android.net.Uri;

public interface ImageSelectionListener {
	void onImageSelected(Uri uri, boolean fromGallery);
}
