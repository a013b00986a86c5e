/*
 * Listener for the header-hide translate animation. When the animation ends, it sets the header's
 * top margin to minus its height, so the header stays hidden once the translation is dropped, and
 * then asks the list to lay out again.
 */
package com.garvarex.widget.RefreshView;

import android.view.ViewGroup;
import android.view.animation.Animation;

class HeaderResetAnimationListener implements Animation.AnimationListener{

	final PullToRefreshListView listView;
	final int headerOriginHeight;
	
	HeaderResetAnimationListener(PullToRefreshListView listView, int headerOriginHeight){
		this.listView = listView;
		this.headerOriginHeight = headerOriginHeight;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams) listView.headerView.getLayoutParams();
		// For example, a 120px header gets topMargin -120, which puts it fully above its
		// container.
		headerParams.topMargin = -headerOriginHeight;
		listView.headerView.setLayoutParams(headerParams);

		listView.requestLayout();
	}

}
