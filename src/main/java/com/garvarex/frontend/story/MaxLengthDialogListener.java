/*
 * Positive-button handler for the length warning dialog; it does nothing, so tapping OK just lets
 * the dialog close.
 */
package com.garvarex.frontend.story;

import android.content.DialogInterface;

class MaxLengthDialogListener implements DialogInterface.OnClickListener {
	final StoryTextWatcher watcher;

	MaxLengthDialogListener(StoryTextWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
