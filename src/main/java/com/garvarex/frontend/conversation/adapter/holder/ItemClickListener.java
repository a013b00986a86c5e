/*
 * Forwards a tap on a message view to the action listener as an onWebClick call, carrying the list
 * position fixed when the listener was built.
 */
package com.garvarex.frontend.conversation.adapter.holder;

import android.view.View;

import com.garvarex.frontend.conversation.adapter.MessageActionListener;

final class ItemClickListener implements View.OnClickListener {

	final MessageActionListener listener;
	final int position;

	ItemClickListener(MessageActionListener listener, int position) {
		super();
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// A null listener turns the tap into a no-op.
		if (listener != null) {
			listener.onWebClick(position);
		}
	}
}
