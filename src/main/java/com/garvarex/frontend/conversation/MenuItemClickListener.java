package com.garvarex.frontend.conversation;

import android.content.DialogInterface;

/**
 * Runs the stored action for the stored position. The clicked index is ignored.
 */
class MenuItemClickListener implements DialogInterface.OnClickListener {
	
	final ConversationActivity activity;
	final int action;
	final int position;
	
	MenuItemClickListener(ConversationActivity activity, int action, int position) {
		this.activity = activity;
		this.action = action;
		this.position = position;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		activity.performMenuAction(action, position);
	}
}
