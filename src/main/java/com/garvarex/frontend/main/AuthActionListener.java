/*
 * Handles the floating menu's open and close actions, each gated on the user having a screen name.
 * Without one, both go to the change-name screen. Otherwise open starts a new video story and
 * close shows all topics.
 */
package com.garvarex.frontend.main;

import com.garvarex.frontend.logout.LogoutUtils;
import com.garvarex.widget.FloatMenuActionListener;

class AuthActionListener implements FloatMenuActionListener {
	private final MainActivity activity;
	
	AuthActionListener(MainActivity act){
		activity = act;
	}

	@Override
	public void onOpen() {
		if (LogoutUtils.isScreenNameEmpty(activity)) {
			LogoutUtils.openChangeName(activity);
		} else {
			activity.openNewVideoStory();
		}	
	}
	
	@Override
	public void onClose(){
		if (LogoutUtils.isScreenNameEmpty(activity)) {
			LogoutUtils.openChangeName(activity);
		} else {
			activity.openAllTopics();
		}
	}
}
