/*
 * Forwards each click on its view to the owner's delegate as a share link request.
 */
package com.garvarex.widget.messagesendview;

import android.view.View;

class ShareLinkClickListener implements View.OnClickListener {
	final MessageSendView owner;
	
	ShareLinkClickListener(MessageSendView messageSendView) {
		this.owner = messageSendView;
	}

	@Override
	public void onClick(View v) {
		owner.delegate.onShareLinkRequested();
	}
}
