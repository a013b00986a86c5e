/*
 * Shows the send button when the input field gains focus while it already holds text; losing focus
 * changes nothing.
 */
package com.garvarex.widget.messagesendview;

import android.view.View;

class EditTextFocusListener implements View.OnFocusChangeListener {
	final MessageSendView owner;

	EditTextFocusListener(MessageSendView messageSendView) {
		this.owner = messageSendView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (owner.inputEditText.getText().length() > 0) {
				owner.setSendButtonVisible(true);
			}
		}
	}
}
