/*
 * Clears the school search field when tapped and hides the add-school list item, so an emptied
 * search no longer offers to request a new school.
 */
package com.garvarex.frontend.entry;

import android.view.View;
import android.widget.TextView;

import com.mivarex.uniuni.R;

class ClearSearchClickListener implements View.OnClickListener {
	final UserSetupActivity activity;
	
	ClearSearchClickListener(final UserSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		((TextView)activity.findViewById(R.id.search_text)).setText("");
		activity.setShowAddSchoolItem(false);
	}
}
