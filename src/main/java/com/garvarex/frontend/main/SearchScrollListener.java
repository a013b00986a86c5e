/*
 * When the user starts dragging the search results, takes focus off the search box and collapses
 * the soft keyboard so it does not cover the list. Other scroll states and scroll positions are
 * ignored.
 */
package com.garvarex.frontend.main;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.garvarex.model.utils.UIUtilities;

class SearchScrollListener implements OnScrollListener {

	private final MainActivity activity;

	SearchScrollListener(MainActivity act){
		activity = act;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			if(activity.searchInput.isFocused()){
				activity.searchInput.clearFocus();
			}
			// The keyboard is collapsed even when the box had no focus.
			UIUtilities.collapseSoftKeyboard(activity, activity.searchInput);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

}
