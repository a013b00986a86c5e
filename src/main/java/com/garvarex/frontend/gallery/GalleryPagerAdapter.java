/*
 * Pager adapter that shows one full-screen image per SenderInfo. Each page's image path is derived
 * from sender, label and timestamp; a file already cached at that path is loaded at once,
 * otherwise a download is started and GalleryImageLoadCallback finishes the page. The inflated
 * page view is the key object the pager gets back.
 */
package com.garvarex.frontend.gallery;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.mivarex.uniuni.R;
import com.garvarex.frontend.conversation.model.SenderInfo;
import com.garvarex.model.utils.TimelineUtils;
import com.garvarex.widget.TouchImageView;

import java.io.File;
import java.util.ArrayList;

public class GalleryPagerAdapter extends PagerAdapter {
	private ArrayList<SenderInfo> items;
	private Context context;
	/**
	 * Package-visible so GalleryImageLoadCallback can size images it loads later.
	 */
	Point screenSize;

	static final String TAG = GalleryPagerAdapter.class.getSimpleName();
	
	public GalleryPagerAdapter(ArrayList<SenderInfo> items, Context context, Point screenSize) {
		this.items = items;
		this.context = context;
		this.screenSize = screenSize;
	}

	/**
	 * Bounds-checked lookup returning null for an index outside the list.
	 */
	public SenderInfo getPhotoItem(int position) {
		if (position >= 0 && position < items.size()) {
			return items.get(position);
		} else {
			return null;
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the page view itself as the key.
		return view == ((View) object);
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent; it is attached to the pager further down.
		View view = inflater.inflate(R.layout.galleryview_item, null);
		final TouchImageView imageView = (TouchImageView) view.findViewById(R.id.galleryItemImageView);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.galleryItemProgressBar);
		
		SenderInfo item = items.get(position);
		// Same path GallerySaveClickListener builds when saving the current page.
		String path = TimelineUtils.cachedConversationImageFullPath(item.getSender(), item.getLabel(), item.getTimestamp());
		File file = new File(path);
		if (file.exists()) {
			imageView.loadImage(path, screenSize.x, screenSize.y);
		} else {
			// The tag is set before the download starts so the callback can check the view still
			// shows this path.
			imageView.setTag(path);
			progressBar.setVisibility(View.VISIBLE);
			TimelineUtils.loadConversationImage(item.getSender(), item.getLabel(), item.getTimestamp(),
					new GalleryImageLoadCallback(this, progressBar, imageView, path));
		}
		((ViewPager) container).addView(view);

		// Returned as the key that isViewFromObject compares and destroyItem removes.
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
