/*
 * Dialog button handler that hides the soft keyboard and sends the input's current text. The
 * button index is not checked, so any button wired to it sends.
 */
package com.garvarex.frontend.conversation;

import android.content.DialogInterface;
import android.widget.EditText;

import com.garvarex.model.utils.UIUtilities;

class SendTextClickListener implements DialogInterface.OnClickListener {
	
	final ConversationActivity activity;
	final EditText input;
	
	SendTextClickListener(ConversationActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		UIUtilities.collapseSoftKeyboard(activity, input);
		activity.onSendText(input.getText().toString());
	}
}
