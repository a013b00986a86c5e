/*
 * Maps the photo chooser dialog's choice to the delegate: item 0 requests a library photo and any
 * other item the camera. Without a delegate, nothing happens.
 */
package com.garvarex.widget.messagesendview;

import android.content.DialogInterface;

class PhotoChoiceDialogListener implements DialogInterface.OnClickListener {
	final MessageSendView owner;

	PhotoChoiceDialogListener(MessageSendView messageSendView) {
		this.owner = messageSendView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.delegate == null) {
			return;
		}
		if (which == 0) {
			owner.delegate.onPhotoRequested();
		} else {
			owner.delegate.onCameraRequested();
		}
	}
}
