/*
 * Shows the activity's holder view when the search box gains focus while still empty; typed text
 * or a focus loss leaves the holder view untouched.
 */
package com.garvarex.frontend.main;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnFocusChangeListener;

class SearchFocusListener implements OnFocusChangeListener {
	private final MainActivity activity;

	SearchFocusListener(MainActivity act){
		activity = act;
	}
	
	@Override
	public void onFocusChange(View arg0, boolean hasFocus) {
		if(hasFocus){
			if(TextUtils.isEmpty(activity.searchInput.getText().toString())){
				activity.holderView.setVisibility(View.VISIBLE);
			}
		}
	}
}
