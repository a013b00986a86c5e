/*
 * On each touch of the input, turns trans mode on, focuses the field and hides the panel.
 * Returning false leaves the field's normal touch handling in place.
 */
package com.garvarex.widget.messagesendview;

import android.view.MotionEvent;
import android.view.View;

class InputTouchListener implements View.OnTouchListener {
	final MessageSendView owner;

	InputTouchListener(MessageSendView messageSendView) {
		this.owner = messageSendView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		owner.setListViewTransMode(true);
		owner.inputEditText.requestFocus();
		owner.morePanel.setVisibility(View.GONE);
		return false;
	}
}
