/*
 * Sends the current input through the owner's sendMessage when its view is clicked.
 */
package com.garvarex.widget.messagesendview;

import android.view.View;

class SendButtonClickListener implements View.OnClickListener {
	final MessageSendView owner;

	SendButtonClickListener(MessageSendView messageSendView) {
		this.owner = messageSendView;
	}

	@Override
	public void onClick(View v) {
		owner.sendMessage();

	}
}
