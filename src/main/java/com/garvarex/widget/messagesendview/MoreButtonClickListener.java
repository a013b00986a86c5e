/*
 * Handles the emoji button: it turns trans mode on, then opens a hidden panel on the emoji page
 * after a delay, or switches an open panel to emoji.
 */
package com.garvarex.widget.messagesendview;

import android.view.View;

class MoreButtonClickListener implements View.OnClickListener {
	final MessageSendView owner;

	MoreButtonClickListener(MessageSendView messageSendView) {
		this.owner = messageSendView;
	}

	@Override
	public void onClick(View v) {
		owner.setListViewTransMode(true);
		if (owner.morePanel.getVisibility() == View.VISIBLE) {
			if (owner.emojiPage.getVisibility() == View.INVISIBLE
					|| owner.emojiPage.getVisibility() == View.GONE) {
				owner.switchPanel(true);
			}
		} else {
			owner.showPanelDelayed(true);
		}
	}
}
