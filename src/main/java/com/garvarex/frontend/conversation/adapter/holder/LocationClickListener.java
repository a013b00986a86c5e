/*
 * Click handler for a location message row that reports its fixed position through onLocationClick
 * and ignores clicks when no listener was given.
 */
package com.garvarex.frontend.conversation.adapter.holder;

import android.view.View;

import com.garvarex.frontend.conversation.adapter.MessageActionListener;

final class LocationClickListener implements View.OnClickListener {

	final MessageActionListener listener;
	final int position;

	LocationClickListener(MessageActionListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onLocationClick(position);
		}
	}
}
