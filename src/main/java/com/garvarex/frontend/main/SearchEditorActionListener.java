/*
 * Handles the search field's editor actions. On a search action or an Enter key-down it reads the
 * activity's query, starts a server search whose SearchCallback wraps this listener, hides the
 * holder view and collapses the soft keyboard.
 */
package com.garvarex.frontend.main;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.garvarex.api.StoryAPIClient;
import com.garvarex.model.utils.UIUtilities;

/**
 * Sends the trimmed query to the server when the keyboard's search or enter key is pressed. An
 * empty query sends nothing.
 */
class SearchEditorActionListener implements OnEditorActionListener {
	final MainActivity activity;

	SearchEditorActionListener(MainActivity act){
		activity = act;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Enter counts only on ACTION_DOWN, so the key-up of the same press does not start a
		// second search; event can be null.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN)) {
			String query = activity.query();
			if (!TextUtils.isEmpty(query)) {
				StoryAPIClient.getInstance().search(query, new SearchCallback(this));
				activity.holderView.setVisibility(View.GONE);
				UIUtilities.collapseSoftKeyboard(activity, activity.searchInput);
			}
			// The action is consumed even when the query is empty, so the editor does nothing more
			// with it.
			return true;
		}
		return false;
	}
}
