package com.garvarex.frontend.conversation;

import android.content.DialogInterface;

/**
 * Forwards the stored pid and mid. The clicked index is ignored.
 */
class MenuItemClickListener implements DialogInterface.OnClickListener {
	
	final ConversationActivity activity;
	final int pid;
	final int mid;
	
	MenuItemClickListener(ConversationActivity activity, int pid, int mid) {
		this.activity = activity;
		this.pid = pid;
		this.mid = mid;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		activity.forwardMessage(pid, mid);
	}
}
