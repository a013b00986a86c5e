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
		// Enter is consumed, so it never adds a new line. Only the down event sends.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				owner.sendMessage();
			}
			return true;
		}
		return false;
	}
}
