/*
 * Click handler for a card message row that reports its fixed position through onCardClick and
 * does nothing when no listener was given.
 */
package com.garvarex.frontend.conversation.adapter.holder;

import android.view.View;

import com.garvarex.frontend.conversation.adapter.MessageActionListener;

final class CardClickListener implements View.OnClickListener {

	final MessageActionListener listener;
	final int position;

	CardClickListener(MessageActionListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onCardClick(position);
		}
	}
}
