/*
 * Passes a long press on a message row to the action listener, using the row position fixed when
 * the handler was made.
 */
package com.garvarex.frontend.conversation.adapter;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {

	final MessageActionListener listener;
	final int position;

	ItemLongClickListener(MessageActionListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		if (listener != null) {
			listener.onItemLongPress(position);
		}
		// Returning true consumes the long press, so no click follows it, even when the listener
		// is null.
		return true;
	}
	
}
