/*
 * Handles the reply to a nearby-school lookup started from the setup screen. Both outcomes hide
 * the progress bar and the keyboard. A success that is not older than the last handled one gives
 * the schools to the activity for parsing, and warns when none are near.
 */
package com.garvarex.frontend.entry;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.mivarex.uniuni.R;
import com.garvarex.api.ResponseCallback;
import com.garvarex.model.utils.UIUtilities;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

class NearSchoolsCallback implements ResponseCallback {
	final UserSetupActivity activity;
	/**
	 * Held weakly so a pending request does not keep the progress bar alive; it is checked for
	 * null before use.
	 */
	final WeakReference progressBarRef;
	final long requestTime;
	
	NearSchoolsCallback(final UserSetupActivity activity, final WeakReference progressBarRef, final long requestTime) {
		this.activity = activity;
		this.progressBarRef = progressBarRef;
		this.requestTime = requestTime;
	}

	@Override
	public void onSuccess(JSONObject response) {
		if (!activity.isFinishing()) {
			// The bar is hidden even when the reply turns out to be stale.
			if (progressBarRef.get() != null) {
				((ProgressBar)progressBarRef.get()).setVisibility(View.INVISIBLE);
				UIUtilities.hideSoftKeyboard(activity, activity.getWindow().getDecorView().getWindowToken());
			}
			// Replies can arrive out of order. If requests at times 100 and 200 are sent and 200
			// returns first, lastRequestTime becomes 200 and the later reply for 100 is dropped.
			// Equal times are not dropped.
			if (requestTime < activity.lastRequestTime) {
			 	return; // ignore the old result.
			}
			activity.lastRequestTime = requestTime; // update old result timestamp.
			
			activity.setShowAddSchoolItem(false);
			
			JSONArray schools = activity.parseSchools(response);
		    // The toast comes only after parsing, when the returned array holds no schools.
		    if (schools.length() == 0) {
		    	UIUtilities.showToast(activity, R.string.not_discover_near_school);
		    }
		}
	}

	@Override
	public void onFailure(JSONObject error) {
		if (!activity.isFinishing()) {
			if (progressBarRef.get() != null) {
				((ProgressBar)progressBarRef.get()).setVisibility(View.INVISIBLE);
				UIUtilities.hideSoftKeyboard(activity, activity.getWindow().getDecorView().getWindowToken());
				// On failure the toast and the log line appear only while the progress bar is
				// still reachable.
				UIUtilities.showToast(activity, R.string.not_discover_near_school);
	        	Log.e(UserSetupActivity.TAG, "nearSchools failed");
			}
		}
	}	
}
