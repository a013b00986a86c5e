/*
 * Flips the full-screen viewer's action bar between visible and invisible on each tap, so the back
 * and send buttons can be hidden while viewing the image.
 */
package com.garvarex.frontend.activity;

import android.view.View;

import com.garvarex.widget.ActionBarView;

class ActionBarToggleListener implements View.OnClickListener {
	final FullScreenImageActivity activity;
	final ActionBarView actionBar;

	ActionBarToggleListener(FullScreenImageActivity act, ActionBarView actionBar) {
		this.activity = act;
		this.actionBar = actionBar;
	}

	@Override
	public void onClick(View v) {
		if (actionBar.getVisibility() == View.VISIBLE) {
			actionBar.setVisibility(View.INVISIBLE);
		} else {
			actionBar.setVisibility(View.VISIBLE);
		}
	}
}
