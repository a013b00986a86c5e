/*
 * Supplies the three home pages to a view pager. The fragment manager is handed to
 * FragmentPagerAdapter, which asks getItem for each page when it first needs it.
 */
package com.garvarex.frontend.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvarex.frontend.hot.FavoriteTopicsFragment;
import com.garvarex.frontend.hot.HotFragment;
import com.garvarex.frontend.hot.HotFragment2;

class HomePagerAdapter extends FragmentPagerAdapter {

	public HomePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		// Indexes outside 0 to 2 fall through the switch and return null; the pager asks only for
		// indexes below getCount.
		Fragment fragment = null;
		switch (index) {
		case 0:
			fragment = new HotFragment2();
			break;
		case 1:
			fragment = new HotFragment();
			break;
		case 2:
			fragment = new FavoriteTopicsFragment();
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// Must match the cases in getItem and the page count of 3 used by PageChangeListener.
		return 3;
	}

}
