/*
 * Listener for the release animation built in animateBack. That animation does not fill after, so
 * this listener writes the final header and list margins itself: at start for a pull-up, and at
 * end for a pull-down, so the layout matches where the translation stopped. At end it returns the
 * list to Normal and fires the follow-up call: onLoadMore after a pull-up, or onRefresh after a
 * pull-down released far enough while idle.
 */
package com.garvarex.widget.RefreshView;

import android.view.ViewGroup;
import android.view.animation.Animation;

class PullAnimationEndListener implements Animation.AnimationListener{

	final PullToRefreshListView listView;
	final boolean refreshOnRelease;
	final int headerOriginHeight;
	
	PullAnimationEndListener(PullToRefreshListView listView, boolean refreshOnRelease, int headerOriginHeight){
		this.listView = listView;
		this.refreshOnRelease = refreshOnRelease;
		this.headerOriginHeight = headerOriginHeight;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		if (listView.listViewStatus == ListViewStatus.ListViewStatus_DragUp) {
			ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams) listView.headerView.getLayoutParams();
			// This is the same as refreshOnRelease || loading. For a pull-up refreshOnRelease is
			// always false, so the header stays shown only while a refresh is running.
			headerParams.topMargin =
					(refreshOnRelease && !listView.loading) || listView.loading ? 0 : -headerOriginHeight;
			listView.headerView.setLayoutParams(headerParams);
		}
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (listView.listViewStatus == ListViewStatus.ListViewStatus_DragDown) {
			ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams) listView.headerView.getLayoutParams();
			headerParams.topMargin = (refreshOnRelease && !listView.loading) || listView.loading ? 0 : -headerOriginHeight;
			listView.headerView.setLayoutParams(headerParams);
			// Clears the flag that stopLoading set during the drag, so the next full pull can
			// refresh again.
			if(!refreshOnRelease && !listView.loading && listView.refreshTriggered == true){
				listView.refreshTriggered = false;
			}
		} else if (listView.listViewStatus == ListViewStatus.ListViewStatus_DragUp) {
			// Undoes the pull-up offsets from updateHeaderMargins, restoring full height with zero
			// margins.
			ViewGroup.MarginLayoutParams totalParams = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
			totalParams.topMargin = 0;
			totalParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			totalParams.bottomMargin = 0;
			listView.setLayoutParams(totalParams);
		}
		listView.requestLayout();
		// Status goes back to Normal before the callbacks run, so a callback that calls
		// stopLoading hides the header at once instead of deferring.
		if (listView.listViewStatus == ListViewStatus.ListViewStatus_DragUp) {
			listView.setListViewStatus(ListViewStatus.ListViewStatus_Normal);
			if (listView.loadMoreListener != null) {
				listView.loadMoreListener.onLoadMore();
			}
		}else if (listView.listViewStatus == ListViewStatus.ListViewStatus_DragDown) {
			if (refreshOnRelease && !listView.loading) {
				listView.setListViewStatus(ListViewStatus.ListViewStatus_Normal);
				listView.loading = true;
				listView.headerView.setIsLoading(true);
				if (listView.loadMoreListener != null) {
					listView.loadMoreListener.onRefresh();
				}
			} else {
				// Clears a header still marked loading, for example after stopLoading ran
				// mid-drag.
				if(!listView.loading && listView.headerView.isLoading()){
					listView.headerView.setIsLoading(false);
				}
				listView.setListViewStatus(ListViewStatus.ListViewStatus_Normal);
			}
		}
	}

}
