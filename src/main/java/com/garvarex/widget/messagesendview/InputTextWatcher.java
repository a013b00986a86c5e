/*
 * Keeps the send button in step with the input. After each change, non-empty text shows it
 * highlighted and empty text hides it. Text of only spaces still counts as non-empty.
 */
package com.garvarex.widget.messagesendview;

import android.text.Editable;
import android.text.TextWatcher;

class InputTextWatcher implements TextWatcher {
	final MessageSendView owner;

	InputTextWatcher(MessageSendView messageSendView) {
		this.owner = messageSendView;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.toString().length() > 0) {
			owner.setSendButtonVisible(true);
		} else {
			owner.setSendButtonVisible(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
};
