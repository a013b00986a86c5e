/*
 * Routes taps on the school list according to the type of item tapped.
 */
package com.garvarex.frontend.entry;

import android.view.View;
import android.widget.AdapterView;

class SchoolItemClickListener implements AdapterView.OnItemClickListener {
	final UserSetupActivity activity;
	
	SchoolItemClickListener(final UserSetupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        Object item = activity.schoolAdapter.getItem(position);
        // A School row selects that school, a String row is the request-new-school entry and opens
        // that screen, and any other item is ignored.
        if (item instanceof School) {
        	activity.selectSchool((School)item);
        } else if (item instanceof String) {
    		activity.openRequestNewSchool();
        }
	}
}
