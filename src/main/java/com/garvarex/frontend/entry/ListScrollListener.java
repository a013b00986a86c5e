/*
 * Hides the soft keyboard as soon as the user drags the school list, so the keyboard does not
 * cover the list while browsing.
 */
package com.garvarex.frontend.entry;

import android.widget.AbsListView;

import com.garvarex.model.utils.UIUtilities;

class ListScrollListener implements AbsListView.OnScrollListener {
	final UserSetupActivity activity;
	
	ListScrollListener(final UserSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the start of a touch drag triggers this, not the fling or idle states.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
        	UIUtilities.hideSoftKeyboard(activity, activity.getWindow().getDecorView().getWindowToken());
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
