/*
 * Completes an asynchronous thumbnail load for one picker cell by caching the bitmap under the
 * image path and showing it if the cell still belongs to that path.
 */
package com.garvarex.frontend.story.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.garvarex.frontend.story.gallery.GalleryImage;
import com.garvarex.frontend.story.cache.ImageCacheManager;
import com.garvarex.model.utils.TimelineUtils;

 class ImageLoadCallback extends TimelineUtils.NetImageHandler {

		final StoryImageAdapter adapter;
		final GalleryImage item;
		final ViewHolder holder;

		ImageLoadCallback(StoryImageAdapter adapter,GalleryImage item,ViewHolder holder) {
			this.adapter = adapter;
			this.item = item;
			this.holder = holder;
		}

			@Override
			public void onSuccess(Bitmap bitmap) {
				ImageCacheManager.getInstance()
						.putBitmap(item.getPath(), bitmap);
				// Grid views are recycled, so the tag set in bindItem may now hold another path,
				// and drawing would put the wrong image in the cell.
				if (TextUtils.equals((String) holder.photo.getTag(), item.getPath())) {
					holder.photo.setImageBitmap(bitmap);
					holder.loadingView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int statusCode) {

			}
		}
