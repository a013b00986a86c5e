/*
 * Opens the owning view's photo chooser dialog whenever the view it is attached to is clicked.
 */
package com.garvarex.widget.messagesendview;

import android.view.View;

class AttachButtonClickListener implements View.OnClickListener {
	final MessageSendView owner;

	AttachButtonClickListener(MessageSendView messageSendView) {
		this.owner = messageSendView;
	}

	@Override
	public void onClick(View v) {
		owner.showPhotoChooser();
	}
}
