/*
 * Forwards each click on its view to the owner's delegate as a name card request.
 */
package com.garvarex.widget.messagesendview;

import android.view.View;

class NameCardClickListener implements View.OnClickListener {
	
	final MessageSendView owner;

	NameCardClickListener(MessageSendView messageSendView) {
		this.owner = messageSendView;
	}

	@Override
	public void onClick(View v) {
		owner.delegate.onNameCardRequested();
	}
}
