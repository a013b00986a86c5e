/*
 * Global layout listener that infers the soft keyboard's state from the height of the top frame.
 * The first pass records the unshrunk height as screenHeight. On any later change the first shrink
 * fixes keyboardHeight. A smaller frame marks the keyboard open, fits the scroll view above the
 * gallery buttons and hides the grid. A return to full height marks it closed and, unless a
 * gallery opening is in progress, shows the grid in the keyboard's space.
 */
package com.garvarex.frontend.story;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.mivarex.uniuni.R;

class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final AddStoryActivity activity;
	private int lastHeight;
	final FrameLayout galleryContainer;
	final FrameLayout topFrame;

	LayoutChangeListener(AddStoryActivity activity, FrameLayout topFrame, FrameLayout galleryContainer) {
		this.activity = activity;
		this.topFrame = topFrame;
		this.galleryContainer = galleryContainer;
		lastHeight = 0;
	}

	@Override
	public void onGlobalLayout() {
		if (activity.screenHeight == 0) {
			// First layout: remember the full height of the top frame.
			activity.screenHeight = topFrame.getHeight();
			lastHeight = activity.screenHeight;
		}

		if (lastHeight != topFrame.getHeight()) {
			if (activity.keyboardHeight == 0) {
				// Example: screenHeight 1800 and a frame height of 1100 give keyboardHeight 700,
				// which is kept for every later pass.
				activity.keyboardHeight = activity.screenHeight - topFrame.getHeight();
			}
			
			lastHeight = topFrame.getHeight();
			
			int galleryContainerHeight = galleryContainer.getHeight();
			
			if (activity.screenHeight > lastHeight) {
				// Keyboard is active
				activity.setViewHeight(activity.scrollView, 
									   topFrame.getHeight()- activity.actionBar.getHeight() - galleryContainerHeight);
				
				activity.keyboardOpen = true;
				activity.findViewById(R.id.gallery_btn_container).setVisibility(View.VISIBLE);
				activity.picGrid.setVisibility(View.GONE);
				
			} else if (activity.screenHeight == lastHeight) {
				if (!activity.galleryOpening) {
					activity.setViewHeight(activity.scrollView, 
										   topFrame.getHeight() 
										   - activity.getResources().getDimensionPixelSize(R.dimen.action_bar_height) 
										   - galleryContainerHeight
										   - activity.keyboardHeight 
										   );
					activity.picGrid.setVisibility(View.VISIBLE);
				}
				activity.galleryOpening = false;
				activity.keyboardOpen = false;
			}
		}
	}
}
