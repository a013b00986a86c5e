/*
 * Keeps the action bar in step with the home pager. On each page selection it redraws the page
 * control for the new position and sets that page's title.
 */
package com.garvarex.frontend.main;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.mivarex.uniuni.R;
import com.garvarex.widget.TitleView;

class PageChangeListener implements OnPageChangeListener {
	private final MainActivity activity;

	PageChangeListener(MainActivity act){
		activity = act;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The count of 3 matches HomePagerAdapter.getCount.
		activity.renderPageControl(activity.getActionBarView().getPageControlView(), 3, position);
		TitleView titleView = activity.getActionBarView().getTitleView();
		// Only the first two pages schedule the activity's delayed action; the favourites page at
		// position 2 just changes the title.
		switch(position){
		case 0:
			activity.scheduleDelayedAction();
			titleView.setText(R.string.hot_news);
			break;
		case 1:
			activity.scheduleDelayedAction();
			titleView.setText(R.string.discover);
			break;
		case 2:
			titleView.setText(R.string.my_favorite);
			break;
		}
	}
}
