/*
 * Click handler that hides the view given at construction, not the clicked one, by setting it GONE
 * so it also gives up its layout space.
 */
package com.garvarex.frontend.main;

import android.view.View;
import android.view.View.OnClickListener;

class HideViewOnClickListener implements OnClickListener {
	private final MainActivity activity;
	private final View view;
	
	HideViewOnClickListener(MainActivity act, View v){
		activity = act;
		view = v;
	}
	
	@Override
	public void onClick(View v) {
		view.setVisibility(View.GONE);
	}
}
