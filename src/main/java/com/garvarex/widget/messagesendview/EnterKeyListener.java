package com.garvarex.widget.messagesendview;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener {
	final MessageSendView owner;

	EnterKeyListener(MessageSendView messageSendView) {
		this.owner = messageSendView;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Enter is consumed, so it never adds a new line. This runs on both the down and up
		// events. After a send clears the field, the second call finds nothing to send.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			owner.sendMessage();
			return true;
		}
		return false;
	}
}
