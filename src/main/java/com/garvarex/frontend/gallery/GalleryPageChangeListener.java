/*
 * Keeps the gallery title in step with the pager: each newly selected page index goes to
 * GalleryViewActivity.updateTitle, while scroll events are ignored.
 */
package com.garvarex.frontend.gallery;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class GalleryPageChangeListener implements OnPageChangeListener {
    final GalleryViewActivity activity;

    GalleryPageChangeListener(GalleryViewActivity owner) {
        this.activity = owner;
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateTitle(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
