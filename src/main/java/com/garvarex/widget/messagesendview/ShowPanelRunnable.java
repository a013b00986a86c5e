/*
 * The deferred step of showPanelDelayed: makes the owner's panel visible, then shows the emoji or
 * attachment page chosen at construction.
 */
package com.garvarex.widget.messagesendview;

import android.view.View;

class ShowPanelRunnable implements Runnable {
	final MessageSendView owner;
	final boolean showEmojiPanel;

	ShowPanelRunnable(MessageSendView messageSendView, boolean showEmojiPanel) {
		this.owner = messageSendView;
		this.showEmojiPanel = showEmojiPanel;
	}

	@Override
	public void run() {
		owner.morePanel.setVisibility(View.VISIBLE);
		owner.switchPanel(showEmojiPanel);
	}
}
